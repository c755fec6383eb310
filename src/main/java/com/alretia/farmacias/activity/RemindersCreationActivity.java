/*
 * Creates, edits or deletes a medication reminder, which is kept both as a weekly recurring event
 * in the device calendar and as a row written through RemindersDAO into FarmaciasDataBase. The
 * launching intent carries the operation and an optional reminder. Once both calendar permissions
 * are held, doOperation either fills the form or deletes right away. Saving turns the day toggles
 * and wheel pickers into a comma-separated day-code string and an "HH:MM" time, then writes the
 * calendar rows before handing the reminder to the DAO. Each DAO callback closes the database and
 * finishes the activity.
 */
package com.alretia.farmacias.activity;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.android.volley.VolleyError;
import com.alretia.farmacias.R;
import com.alretia.farmacias.base.DataAccessObject;
import com.alretia.farmacias.base.ReceiverActivity;
import com.alretia.farmacias.dao.RemindersDAO;
import com.alretia.farmacias.model.Reminder;
import com.alretia.farmacias.sql.FarmaciasDataBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class RemindersCreationActivity extends ReceiverActivity implements DataAccessObject.OnQueryListener {

    /**
     * Its positions 0–23 hold the labels "00"–"23", so the selected position is the hour itself.
     */
    private WheelPicker mHour;
    /**
     * Its positions 0–59 hold "00"–"59", so the position is the minute itself.
     */
    private WheelPicker mMinute;

    /**
     * Null when a new reminder is being created; for UPDATE and DELETE it carries the calendar
     * event id that the calendar writes target.
     */
    private Reminder mReminder;
    private ReminderOperations mOperation;

    /**
     * Created only after both calendar permissions are confirmed, and closed by whichever DAO
     * callback fires.
     */
    private FarmaciasDataBase mDataBase;

    public static final String TAG = "RemindersCreationActivity";
    public static final String REMINDERS_OPERATION_KEY = "REMINDERS_OPERATION_KEY";
    public static final String REMINDERS_INSTANCE_KEY = "REMINDERS_INSTANCE_KEY";

    /**
     * Account name of the local calendar that holds every reminder event; getCalendarId looks it
     * up and createLocalCalendar registers it.
     */
    public static final String MY_ACCOUNT_NAME = "FARMACIASCALENDAR";

    /**
     * Day views in Monday-to-Sunday order; the index lines up with mIdsDaysCircles, mSelectedDays
     * and the "MO".."SU" code arrays.
     */
    int[] mIdDays = new int[]{
            R.id.reminders_creation_lunes,
            R.id.reminders_creation_martes,
            R.id.reminders_creation_miercoles,
            R.id.reminders_creation_jueves,
            R.id.reminders_creation_viernes,
            R.id.reminders_creation_sabado,
            R.id.reminders_creation_domingo
    };

    int[] mIdsDaysCircles = new int[]{
            R.id.reminders_creation_lunes_circle,
            R.id.reminders_creation_martes_circle,
            R.id.reminders_creation_miercoles_circle,
            R.id.reminders_creation_jueves_circle,
            R.id.reminders_creation_viernes_circle,
            R.id.reminders_creation_sabado_circle,
            R.id.reminders_creation_domingo_circle
    };

    /**
     * Allocated in setupcomponents, so day clicks and saving depend on the form having been set up
     * first.
     */
    private boolean[] mSelectedDays;

    private EditText mTexto;

    @Override
    public int getLayoutResource() {
        return R.layout.reminders_creation_activity;
    }

    public RemindersCreationActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBackIconAsDisplayHome();
        setBackIconColor(R.color.farmaciasBlueColor);

        // Both extras are read before the permission check, because the permission callback reuses
        // them to run the same operation later.
        mOperation = (ReminderOperations) getIntent().getSerializableExtra(REMINDERS_OPERATION_KEY);
        mReminder = getIntent().getParcelableExtra(REMINDERS_INSTANCE_KEY);

        int hasReadCalendarPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR);
        int hasWriteCalendarPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR);

        if (hasReadCalendarPermission == PackageManager.PERMISSION_GRANTED &&
                hasWriteCalendarPermission == PackageManager.PERMISSION_GRANTED) {
            // Permissions are granted. Init database and do operation.
            mDataBase = new FarmaciasDataBase(this);
            doOperation(mOperation, mReminder);
        } else {
            // Request for calendar permissions.
            // result receiver will be onRequestPermissionsResult
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 0);
        }
    }

    /**
     * CREATE and UPDATE only differ in the toolbar title. ENABLE and DISABLE do nothing here.
     * DELETE acts at once and never builds the form.
     */
    public void doOperation(ReminderOperations reminderOperation, Reminder reminder) {
        switch (reminderOperation) {
            case UPDATE:
                setToolbarTitle("Editar recordatorio");
                setupcomponents(reminder);
                break;
            case CREATE:
                setToolbarTitle("Nuevo recordatorio");
                setupcomponents(reminder);
                break;
            case ENABLE:
                break;
            case DISABLE:
                break;
            case DELETE:
                deleteReminder(reminder);
                break;
        }
    }

    /**
     * Fills the form from the reminder, or leaves it blank with 00:00 when the reminder is null.
     */
    private void setupcomponents(Reminder reminder) {

        mSelectedDays = new boolean[]{false, false, false, false, false, false, false};
        String texto = "";
        int hour = 0;
        int minute = 0;

        if (reminder != null) {
            texto = reminder.getName();
            // Days are stored as two-letter codes, so "MO,FR" marks indexes 0 and 4; a code that
            // matches none of the seven is skipped.
            String selected[] = reminder.getDays().split(",");
            String[] weekdays = new String[]{"MO", "TU", "WE", "TH", "FR", "SA", "SU"};

            for (int i = 0; i < selected.length; i++) {
                for (int j = 0; j < weekdays.length; j++) {
                    if (selected[i].contentEquals(weekdays[j])) {
                        mSelectedDays[j] = true;
                        break;
                    }
                }
            }
            // Expects "HH:MM"; "08:05" gives hour 8 and minute 5, which are also the picker
            // positions.
            String[] time = reminder.getTime().split(":");
            hour = Integer.parseInt(time[0]);
            minute = Integer.parseInt(time[1]);
         }

        // Every day view gets the click listener, but only days already selected switch to the
        // filled circle; the others keep the layout's default image.
        for (int i = 0; i < 7; i++){
            findViewById(mIdDays[i]).setOnClickListener(this);
            if (mSelectedDays[i])
                ((ImageView) findViewById(mIdsDaysCircles[i])).setImageResource(R.drawable.circle_indicator_drawable);
        }

        ArrayList<String> horas = new ArrayList<String>();
        ArrayList<String> minutos = new ArrayList<String>();

        // A single loop fills both lists: hours stop at 23 while minutes run to 59.
        for(int i = 0;i < 60; i++){

            if(i < 24)
                horas.add(String.format("%02d",i));

            minutos.add(String.format("%02d",i));
        }

        mTexto = (EditText) findViewById(R.id.reminders_creation_titulo);
        mTexto.setText(texto);

        mHour = (WheelPicker) findViewById(R.id.hour);
        mHour.setData(horas);
        mHour.setSelectedItemPosition(hour);

        mMinute =  (WheelPicker) findViewById(R.id.minute);
        mMinute.setData(minutos);
        mMinute.setSelectedItemPosition(minute);

        findViewById(R.id.reminders_creation_show_repeat).setOnClickListener(this);
        findViewById(R.id.reminders_creation_guardar).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every click target is registered in setupcomponents, so this switch only runs after
        // mSelectedDays exists.
        switch (view.getId()){
            case R.id.reminders_creation_lunes:
            case R.id.reminders_creation_martes:
            case R.id.reminders_creation_miercoles:
            case R.id.reminders_creation_jueves:
            case R.id.reminders_creation_viernes:
            case R.id.reminders_creation_sabado:
            case R.id.reminders_creation_domingo:
                // Each click flips one day and swaps its circle between the filled and unselected
                // images.
                for (int i = 0; i < mIdDays.length; i++){
                    if(mIdDays[i]==view.getId()){
                        mSelectedDays[i] = !mSelectedDays[i];
                        ((ImageView) findViewById(mIdsDaysCircles[i])).setImageResource(mSelectedDays[i]?
                                R.drawable.circle_indicator_drawable:
                                R.drawable.circle_indicator_drawable_unselected);
                    }
                }
                break;

            case R.id.reminders_creation_guardar:
                String[] weekdaysNames = new String[]{"MO", "TU", "WE", "TH", "FR", "SA", "SU"};
                String selectedDays = "";
                int counter = 0;
                // Builds the day string in Monday-first order whatever the click order, so Sunday
                // then Tuesday gives "TU,SU". The counter puts a comma before every code but the
                // first.
                for (int i = 0; i < mSelectedDays.length;i++){
                    if (mSelectedDays[i]) {
                        counter ++;
                        if(counter!=1)
                            selectedDays += ",";

                        selectedDays += weekdaysNames[i];
                    }
                }

                Reminder reminder = null;

                // Reusing mReminder keeps its ids, so an UPDATE writes over the same calendar
                // event and database row.
                if(mReminder == null){
                    reminder = new Reminder();
                    reminder.setActivated(true);
                }else
                    reminder = mReminder;

                reminder.setName(mTexto.getText().toString());
                // Picker positions equal their values, so positions 7 and 30 give "07:30".
                reminder.setTime(String.format("%02d:%02d",mHour.getCurrentItemPosition(),mMinute.getCurrentItemPosition()));
                reminder.setDays(selectedDays);

                // An empty name is checked before empty days, so only the first problem found is
                // reported, and nothing is written.
                if(reminder.getName().isEmpty()){
                    onError(new VolleyError("NO_REMINDER_NAME"));
                    return;
                }else if(reminder.getDays().isEmpty()){
                    onError(new VolleyError("NO_REMINDER_DAYS"));
                    return;
                }

                // Only CREATE and UPDATE open this form, so other operations fall through without
                // saving.
                switch (mOperation){
                    case CREATE:
                        createReminder(reminder);
                        break;
                    case UPDATE:
                        updateReminder(reminder);
                        break;
                }
                break;

            case R.id.reminders_creation_show_repeat:
                View viewToAnimate = findViewById(R.id.reminders_creation_days_container);
                float rotation = 0;

                // Hiding the days container turns the arrow to 270 degrees, and showing it turns
                // the arrow to 90.
                if(viewToAnimate.getVisibility() == View.VISIBLE) {
                    viewToAnimate.setVisibility(View.GONE);
                    rotation = 270;
                }else{
                    viewToAnimate.setVisibility(View.VISIBLE);
                    rotation = 90;
                }

                findViewById(R.id.reminders_creation_days_arrow).setRotation(rotation);
                break;
        }
    }

    @Override
    public void onSelectListener(ArrayList data) {

    }

    /**
     * Writes in a fixed order: the event, then its alert row (which needs the new event id), then
     * the database row that stores both ids. The DAO's insert callback finishes the screen.
     */
    public void createReminder(Reminder reminder) {

        long calID = getCalendarId();
        long startMillis = 0;
        String timeZone = TimeZone.getDefault().getID();

        String[] time = reminder.getTime().split(":");
        int hour = Integer.parseInt(time[0]);
        int minute = Integer.parseInt(time[1]);
        int duration = 10;

        // The event starts at today's local midnight. The real firing time comes from BYHOUR and
        // BYMINUTE in the recurrence rule rather than from DTSTART.
        Calendar beginTime = Calendar.getInstance();
        beginTime.set(Calendar.HOUR_OF_DAY, 0);
        beginTime.set(Calendar.MINUTE, 0);
        beginTime.set(Calendar.SECOND, 0);
        beginTime.set(Calendar.MILLISECOND, 0);
        startMillis = beginTime.getTimeInMillis();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startMillis);
        // The duration uses the calendar's period format, so 10 minutes becomes "PT10M".
        values.put(CalendarContract.Events.DURATION, "PT" + duration + "M");

        // With days "MO,FR" at 08:05 this gives
        // "FREQ=WEEKLY;BYDAY=MO,FR;BYHOUR=8;BYMINUTE=5;WKST=MO". The day string must use the same
        // two-letter codes as the rule.
        String recurrenceRule = String.format("FREQ=WEEKLY;BYDAY=%s;BYHOUR=%d;BYMINUTE=%d;WKST=MO",reminder.getDays(),hour,minute);
        values.put(CalendarContract.Events.RRULE, recurrenceRule);

        values.put(CalendarContract.Events.TITLE, reminder.getName());
        values.put(CalendarContract.Events.CALENDAR_ID, calID);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);
        values.put(CalendarContract.Events.DESCRIPTION, "Hora de tomar tu medicamento");
        values.put(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE);
        values.put(CalendarContract.Events.SELF_ATTENDEE_STATUS, CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED);
        values.put(CalendarContract.Events.HAS_ALARM, 1);

        Uri uri = getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        // The provider returns the new row's URI, and its last path segment is the event id.
        long eventID = Long.parseLong(uri.getLastPathSegment());

        reminder.setEventId((int)eventID);

        ContentValues reminderValues = new ContentValues();
        reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // MINUTES of 0 raises the alert at the event time itself.
        reminderValues.put(CalendarContract.Reminders.MINUTES, 0);

        uri = getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
        // The reminder's own id is set to the calendar alert row's id.
        reminder.setId((int)Long.parseLong(uri.getLastPathSegment()));

        RemindersDAO remindersDAO = new RemindersDAO(mDataBase, DataAccessObject.Action.INSERT_ITEM);
        remindersDAO.setOnQueryListener(this);
        remindersDAO.openDataBase();
        remindersDAO.execute(reminder);
    }

    /**
     * Removes the calendar event by its stored id, then the database row. onDeletedListener
     * reports success only when the DAO deleted something.
     */
    public void deleteReminder(Reminder reminder) {

        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, reminder.getEventId());
        getContentResolver().delete(deleteUri, null, null);

        RemindersDAO remindersDAO = new RemindersDAO(mDataBase, DataAccessObject.Action.DELETE_ITEM);
        remindersDAO.setOnQueryListener(this);
        remindersDAO.openDataBase();
        remindersDAO.execute(reminder);
    }

    /**
     * Rewrites the start, duration, rule, title, description and alarm flag of the stored event.
     * The calendar, time zone, access level and alert row are left untouched.
     */
    public void updateReminder(Reminder reminder) {

        long startMillis = 0;
        long duration = 10;
        String[] time = reminder.getTime().split(":");
        int hour = Integer.parseInt(time[0]);
        int minute = Integer.parseInt(time[1]);

        Calendar beginTime = Calendar.getInstance();
        beginTime.set(Calendar.HOUR_OF_DAY, 0);
        beginTime.set(Calendar.MINUTE, 0);
        beginTime.set(Calendar.SECOND, 0);
        beginTime.set(Calendar.MILLISECOND, 0);
        startMillis = beginTime.getTimeInMillis();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startMillis);
        values.put(CalendarContract.Events.DURATION, "PT" + duration + "M");

        String recurringRule = String.format("FREQ=WEEKLY;BYDAY=%s;BYHOUR=%d;BYMINUTE=%d;WKST=MO",reminder.getDays(),hour,minute);
        values.put(CalendarContract.Events.RRULE, recurringRule);

        values.put(CalendarContract.Events.TITLE, reminder.getName());
        values.put(CalendarContract.Events.DESCRIPTION, "Hora de tomar tu medicamento");
        values.put(CalendarContract.Events.HAS_ALARM, 1);

        // The target event is chosen by id in the URI, so no selection arguments are passed.
        Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, reminder.getEventId());
        getContentResolver().update(updateUri, values, null, null);

        RemindersDAO remindersDAO = new RemindersDAO(mDataBase, DataAccessObject.Action.UPDATE_ITEM);
        remindersDAO.setOnQueryListener(this);
        remindersDAO.openDataBase();
        remindersDAO.execute(reminder);
    }

    public void disableReminder(Reminder reminder) {

    }

    @Override
    public void onResponse(Object response) {

    }

    /**
     * Looks up the local calendar registered under MY_ACCOUNT_NAME and creates it if none exists.
     * The cursor is closed on both paths before returning.
     */
    private long getCalendarId() {

        String[] projection = new String[]{ CalendarContract.Calendars._ID };
        String selection = CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ? ";
        String[] selArgs =
                new String[]{
                        MY_ACCOUNT_NAME,
                        CalendarContract.ACCOUNT_TYPE_LOCAL};

        Cursor cursor =
                getContentResolver().
                        query(
                                CalendarContract.Calendars.CONTENT_URI,
                                projection,
                                selection,
                                selArgs,
                                null);

        if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            cursor.close();
            return id;
        } else {
            cursor.close();
            return createLocalCalendar();
        }
    }

    /**
     * Registers a local owner-level calendar and returns the id parsed from the inserted URI.
     */
    private long createLocalCalendar() {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, MY_ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.NAME,"Farmacias Similares");
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Farmacias Similares");
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, ActivityCompat.getColor(this, R.color.farmaciasBlueColor));
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "");
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);

        Uri.Builder builder = CalendarContract.Calendars.CONTENT_URI.buildUpon();
        builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "com.farmaciassimilares");
        builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL");
        // The calendar provider accepts inserts into the calendars table only from callers flagged
        // as a sync adapter, which this query parameter does.
        builder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");

        Uri uri = getContentResolver().insert(builder.build(), values);

        return Long.parseLong(uri.getLastPathSegment());
    }

    @Override
    public void onInsertedListener(long id) {
        // All three DAO callbacks close the database opened for the single operation and then
        // leave the screen.
        mDataBase.close();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onUpdateListener(long count) {
        mDataBase.close();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDeletedListener(long count) {
        mDataBase.close();
        // A delete that matched no row finishes without setting RESULT_OK.
        if(count != 0)
            setResult(RESULT_OK);
        finish();
    }

    @Override
    public void deployFragment(int position) {

    }

    /**
     * Any single denial closes the screen with a message, because both permissions are required;
     * an interrupted request, which comes back with no results, counts as a denial.
     * When all are granted, the work deferred from onCreate runs here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // check if permission were granted
        for (int result : grantResults.length > 0 ? grantResults : new int[]{PackageManager.PERMISSION_DENIED}) {
            if (result == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "Necesitas otorgar los permisos del calendario.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        // Permisions are granted: Init database and do operation
        mDataBase = new FarmaciasDataBase(this);
        doOperation(mOperation, mReminder);
    }

    /**
     * ENABLE and DISABLE are accepted by doOperation but trigger no work.
     */
    public enum ReminderOperations {CREATE, UPDATE, DELETE, ENABLE, DISABLE}
}
