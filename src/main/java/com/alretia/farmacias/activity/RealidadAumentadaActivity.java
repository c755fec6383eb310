/*
 * Tutorial screen for the augmented-reality feature. It shows three pages, each with a heading, an
 * image and a text, in a ViewPager with a dot indicator. Its start button opens the Unity player
 * activity.
 */
package com.alretia.farmacias.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alretia.farmacias.R;
import com.alretia.farmacias.adapter.RealidadAumentadaAdapter;
import com.alretia.farmacias.base.ToolbarActivity;
import com.alretia.farmacias.model.RealidadAumentada;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Actividad donde se muestra información sobre como iniciar a usar la Realidad Aumentada dentro de la aplicación.
 */
public class RealidadAumentadaActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackIconAsDisplayHome();
        setToolbarTitle(R.string.home_section_vr);
        setBackIconColor(R.color.farmaciasBlueColor);
        // Each page is built from a heading string, a drawable and a body string; the list order
        // is the swipe order.
        List<RealidadAumentada> mRealidadAumentadaList = new ArrayList<>();
        mRealidadAumentadaList.add(new RealidadAumentada(getString(R.string.realidad_aumentada_tutorial_encabezado_1), R.drawable.tutorial_vr1, getString(R.string.realidad_aumentada_tutorial_1)));
        mRealidadAumentadaList.add(new RealidadAumentada(getString(R.string.realidad_aumentada_tutorial_encabezado_2), R.drawable.tutorial_vr2, getString(R.string.realidad_aumentada_tutorial_2)));
        mRealidadAumentadaList.add(new RealidadAumentada(getString(R.string.realidad_aumentada_tutorial_encabezado_3), R.drawable.tutorial_vr3, getString(R.string.realidad_aumentada_tutorial_3)));
        ViewPager viewPager = (ViewPager) findViewById(R.id.realidad_aumentada_carrusel);
        viewPager.setAdapter(new RealidadAumentadaAdapter(mRealidadAumentadaList));
        ((CircleIndicator) findViewById(R.id.realidad_aumentada_indicador)).setViewPager(viewPager);
        findViewById(R.id.realidad_aumentada_iniciar).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the start button is handled here; any other click goes to the base toolbar
        // activity.
        switch (view.getId()) {
            case R.id.realidad_aumentada_iniciar:
                startActivity(new Intent(this, UnityPlayerActivity.class));
                break;
            default:
                super.onClick(view);
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.realidad_aumentada_activity;
    }
}
