/*
 * Lists the user's reminders, read from the app database through RemindersDAO, and sends create,
 * edit and delete requests to RemindersCreationActivity. Create and edit share request code 0: a
 * RESULT_OK answer reloads the whole list. Delete uses code 1: a RESULT_OK answer removes the row
 * saved in mReminderPosition. The DAO reports back through onSelectListener, which closes the
 * database and fills the adapter.
 */
package com.alretia.farmacias.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.adapter.RemindersAdapter;
import com.alretia.farmacias.base.DataAccessObject;
import com.alretia.farmacias.base.ToolbarActivity;
import com.alretia.farmacias.dao.RemindersDAO;
import com.alretia.farmacias.model.Reminder;
import com.alretia.farmacias.sql.FarmaciasDataBase;

import java.util.ArrayList;

/**
 * Actividad donde se listan las notificaciones creadas por el usuario.
 */
public class RemindersActivity extends ToolbarActivity implements
        View.OnClickListener, DataAccessObject.OnQueryListener, AdapterView.OnItemClickListener,
        RemindersAdapter.OnDeleteReminderListener {

    private static final String TAG = "RemindersActivity";
    /**
     * Código de solicitud para crear o editar un recordatorio.
     */
    private static final int CREATE_REMINDER_CODE = 0;
    /**
     * Código enviado al pedido de borrar recordatorio
     */
    private static final int DELETE_REMINDER_CODE = 1;
    /**
     * Lista donde se cargan los recordatorios.
     */
    private ArrayList<Reminder> mReminders;
    /**
     * Adapter del listado de recordatorios.
     */
    private RemindersAdapter mAdapter;
    /**
     * Base de datos de la aplicación.
     */
    private FarmaciasDataBase dataBase;

    /**
     * Posición del recordatorio a borrar
     */
    private int mReminderPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("Recordatorios");
        setBackIconAsDisplayHome();
        setBackIconColor(R.color.farmaciasBlueColor);
        mAdapter = new RemindersAdapter(this);
        mAdapter.setOnClickListener(this);
        mAdapter.setOnDeleteReminderListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.reminders_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.reminders_nuevo_recordatorio).setOnClickListener(this);
        dataBase = new FarmaciasDataBase(this);
        // A SELECT_ALL query is run on the DAO; its rows come back through onSelectListener rather
        // than as a return value.
        RemindersDAO remindersDAO = new RemindersDAO(dataBase, DataAccessObject.Action.SELECT_ALL);
        remindersDAO.setOnQueryListener(this);
        remindersDAO.openDataBase();
        remindersDAO.execute();
        sendAnalytic("Recordatorios");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reminders_nuevo_recordatorio:
                Intent intent = new Intent(this, RemindersCreationActivity.class);
                // A null instance with CREATE tells the creation screen to start an empty
                // reminder; the cast picks the Parcelable overload of putExtra.
                intent.putExtra(RemindersCreationActivity.REMINDERS_INSTANCE_KEY, (Parcelable) null);
                intent.putExtra(RemindersCreationActivity.REMINDERS_OPERATION_KEY, RemindersCreationActivity.ReminderOperations.CREATE);
                startActivityForResult(intent, CREATE_REMINDER_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from create or edit reloads the list with a fresh SELECT_ALL query. The
        // database was closed after the previous load, so it is opened again.
        if (requestCode == CREATE_REMINDER_CODE) {
            if (resultCode == RESULT_OK) {
                //Recargando la lista de recordatorios.
                RemindersDAO remindersDAO = new RemindersDAO(dataBase, DataAccessObject.Action
                        .SELECT_ALL);
                remindersDAO.setOnQueryListener(this);
                remindersDAO.openDataBase();
                remindersDAO.execute();
            }
        } else if (requestCode == DELETE_REMINDER_CODE) {
            if (resultCode == RESULT_OK) {
                // The saved position must still match the list. Removing it here and notifying the
                // adapter keeps mReminders and the view in step without a reload.
                mReminders.remove(mReminderPosition);
                mAdapter.notifyItemRemoved(mReminderPosition);
            }
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.reminders_activity;
    }

    @Override
    public void onInsertedListener(long id) {

    }

    @Override
    public void onSelectListener(ArrayList reminders) {
        // The database is closed as soon as the rows arrive; each later query reopens it.
        dataBase.close();
        mReminders = (ArrayList<Reminder>) reminders;
        mAdapter.addAll(mReminders);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this, RemindersCreationActivity.class);
        // Editing passes the stored reminder with UPDATE and reuses the create request code, so a
        // successful edit also triggers a full reload.
        intent.putExtra(RemindersCreationActivity.REMINDERS_INSTANCE_KEY, mReminders.get(position));
        intent.putExtra(RemindersCreationActivity.REMINDERS_OPERATION_KEY, RemindersCreationActivity.ReminderOperations.UPDATE);
        startActivityForResult(intent, CREATE_REMINDER_CODE);
    }

    @Override
    public void onUpdateListener(long id) {

    }

    @Override
    public void onDeleteReminder(int position) {
        // The position is kept for onActivityResult, since the row is only removed after the
        // creation screen reports RESULT_OK for the DELETE operation.
        mReminderPosition = position;
        Reminder reminder = mReminders.get(mReminderPosition);
        System.out.println(reminder.getName());
        Intent intent = new Intent(this, RemindersCreationActivity.class);
        intent.putExtra(RemindersCreationActivity.REMINDERS_INSTANCE_KEY, reminder);
        intent.putExtra(RemindersCreationActivity.REMINDERS_OPERATION_KEY, RemindersCreationActivity.ReminderOperations.DELETE);
        startActivityForResult(intent, DELETE_REMINDER_CODE);
    }

    @Override
    public void onDeletedListener(long id) {

    }
}
