/*
 * Lets the user pick one subcategory of a Categoria from a NumberPicker and report it. newInstance
 * stores the Categoria as a Parcelable argument; onCreateView reads it back, fills the picker with
 * its subcategory names and recolors the picker's divider by reflection. Accept reports the
 * category and the picked index to OnSubcategoriaListener and closes the dialog, while a cancel is
 * forwarded to the optional OnCancelListener.
 */
package com.alretia.farmacias.dialog;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.alretia.farmacias.R;
import com.alretia.farmacias.model.Categoria;

import java.lang.reflect.Field;

public class SubcategoriasDialog extends DialogFragment implements View.OnClickListener {
    public static final String CATEGORIAS_KEY = "CATEGORIAS_KEY";
    DialogInterface.OnCancelListener mOnCancelListener;
    private Categoria mCategoria;
    private NumberPicker mPicker;
    private OnSubcategoriaListener mOnSubcategoriaListener;

    public static SubcategoriasDialog newInstance(Categoria categoria) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(CATEGORIAS_KEY, categoria);

        final SubcategoriasDialog subcategoriasDialog = new SubcategoriasDialog();
        subcategoriasDialog.setArguments(bundle);

        return subcategoriasDialog;
    }

    public SubcategoriasDialog() {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Window window = getDialog().getWindow();
        if (window != null){
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        // Requires the arguments from newInstance; the category is restored from the Parcelable
        // each time the view is created.
        mCategoria = getArguments().getParcelable(CATEGORIAS_KEY);

        final View dialogView = inflater.inflate(R.layout.subcategorias_dialog, container, false);

        mPicker = (NumberPicker) dialogView.findViewById(R.id.number_picker);
        final String[] subcategoriasArray = mCategoria.getSubcategoriasNames();
        mPicker.setMinValue(0);
        // Picker values are array indexes: three names give the range 0 to 2, and the label shown
        // for value i is names[i]. An empty names array gives a maximum of -1, which NumberPicker
        // rejects, so the category needs at least one subcategory.
        mPicker.setMaxValue(subcategoriasArray.length - 1);
        mPicker.setDisplayedValues(subcategoriasArray);
        setDividerColor(mPicker, ActivityCompat.getColor(getContext(), R.color.farmaciasBlueColor));

        // Set listener for accept button.
        dialogView.findViewById(R.id.subcategorias_aceptar).setOnClickListener(this);
        setCancelable(true);

        return dialogView;
    }

    /**
     * Looks up the declared field named mSelectionDivider and replaces it with a solid color
     * drawable. If no field has that name, the picker keeps its divider; reflection errors are
     * printed and otherwise ignored.
     */
    private void setDividerColor(NumberPicker picker, int color) {
        final Field[] numberPickerFields = NumberPicker.class.getDeclaredFields();
        for (Field field : numberPickerFields) {
            if (field.getName().equals("mSelectionDivider")) {
                field.setAccessible(true);
                try {
                    field.set(picker, new ColorDrawable(color));
                } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public void setOnSubcategoriaListener(OnSubcategoriaListener onSubcategoriaListener) {
        mOnSubcategoriaListener = onSubcategoriaListener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subcategorias_aceptar: {
                if (mOnSubcategoriaListener != null){
                    // The second argument is the picker value, which is the position in the
                    // getSubcategoriasNames array.
                    mOnSubcategoriaListener.onSubcategoriaSelected(mCategoria, mPicker.getValue());
                }

                dismiss();
                break;
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The superclass handles the cancel first, then the optional listener receives the same
        // dialog.
        super.onCancel(dialog);

        if (mOnCancelListener != null){
            mOnCancelListener.onCancel(dialog);
        }
    }

    public interface OnSubcategoriaListener {
        void onSubcategoriaSelected(Categoria categoria, int rubroSelected);
    }
}
