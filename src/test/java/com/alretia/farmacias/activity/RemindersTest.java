/*
 * Robolectric tests of the reminder list (RemindersActivity) and the reminder form
 * (RemindersCreationActivity), with the form's job picked by a ReminderOperations value in the
 * "REMINDERS_OPERATION_KEY" extra. The form writes both to the calendar provider (calendar, event
 * and alert rows) and to the "reminder" table of FarmaciasDataBase. The tests read these back as
 * "|"-joined rows ordered by _id and compare them as strings. The list learns of a change only
 * when the form's result is fed back through receiveResult, and then it reloads its rows. Calendar
 * permissions are granted before each test; one test denies them.
 */
package com.alretia.farmacias.activity;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alretia.farmacias.Looping;
import com.alretia.farmacias.R;
import com.alretia.farmacias.activity.RemindersCreationActivity.ReminderOperations;
import com.alretia.farmacias.sql.FarmaciasDataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * Permissions, the content resolver and the database all go through this single application
     * instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantCalendar() {
        // Runs before every test; the permission test overrides it with denyPermissions.
        shadowOf(app).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
    }

    @Test
    public void listShowsEachStoredReminder() throws Exception {
        // Inserts rows straight into the table, bypassing the form, to check the list reads
        // whatever is stored; both rows share the same id values.
        SQLiteDatabase db = new FarmaciasDataBase(app).getWritableDatabase();
        for (String[] r : new String[][]{{"Ibuprofeno", "08:30"}, {"Omeprazol", "21:05"}}) {
            ContentValues v = new ContentValues();
            v.put("idreminder", 1); v.put("name", r[0]); v.put("time", r[1]); v.put("days", "MO");
            v.put("lapse", 0); v.put("vibrar", 0); v.put("idevent", 1); v.put("activated", 1);
            db.insert("reminder", null, v);
        }
        db.close();
        // Each row shows the name, a space and the time as stored, e.g. "Ibuprofeno 08:30".
        assertEquals(Arrays.asList("Ibuprofeno 08:30", "Omeprazol 21:05"), rows(list(2)));
    }

    @Test
    public void newReminderIsSavedToCalendarAndDatabaseAndListed() throws Exception {
        RemindersActivity list = list(0);
        list.findViewById(R.id.reminders_nuevo_recordatorio).performClick();
        // The new-reminder button starts the form for a result, with CREATE as the operation.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ReminderOperations.CREATE, intent.getSerializableExtra("REMINDERS_OPERATION_KEY"));

        // Monday and Wednesday at 8:30 become BYDAY=MO,WE;BYHOUR=8;BYMINUTE=30 in the event's rule
        // below.
        RemindersCreationActivity form = save(intent, "Ibuprofeno", 8, 30,
                R.id.reminders_creation_lunes, R.id.reminders_creation_miercoles);
        assertEquals("Nuevo recordatorio", ((TextView) form.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The first save also creates a local calendar account named FARMACIASCALENDAR, with _id
        // 1.
        assertEquals(Arrays.asList("1|FARMACIASCALENDAR|" + CalendarContract.ACCOUNT_TYPE_LOCAL),
                calendar(CalendarContract.Calendars.CONTENT_URI, "_id", "account_name", "account_type"));
        // One weekly event in that calendar, lasting ten minutes, with an alarm, starting at
        // today's midnight; the hour and minute live only in the rule, whose weeks start on
        // Monday.
        assertEquals(Arrays.asList("1|1|Ibuprofeno|FREQ=WEEKLY;BYDAY=MO,WE;BYHOUR=8;BYMINUTE=30;WKST=MO|PT10M|1|"
                        + midnight()),
                calendar(CalendarContract.Events.CONTENT_URI, "_id", "calendar_id", "title", "rrule", "duration",
                        "hasAlarm", "dtstart"));
        // A single alert fires 0 minutes before the event.
        assertEquals(Arrays.asList("1|1|" + CalendarContract.Reminders.METHOD_ALERT + "|0"),
                calendar(CalendarContract.Reminders.CONTENT_URI, "_id", "event_id", "method", "minutes"));
        // The table keeps the time zero-padded ("08:30"), the day codes joined by commas, and
        // idreminder and idevent equal to the new alert and event _id (both 1).
        assertEquals(Arrays.asList("1|Ibuprofeno|08:30|MO,WE|1|1"), table());

        // Hands the form's OK result to the list the way the system would; the list reloads and
        // waits until one row exists.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        Looping.until(() -> count(list) == 1);
        assertEquals(Arrays.asList("Ibuprofeno 08:30"), rows(list));
    }

    @Test
    public void savingWithoutNameOrDayTellsWhyAndWritesNothing() throws Exception {
        RemindersCreationActivity form = open(ReminderOperations.CREATE);
        // A day but no name: the name message is shown first.
        form.findViewById(R.id.reminders_creation_lunes).performClick();
        form.findViewById(R.id.reminders_creation_guardar).performClick();
        assertEquals("Es necesario ingresar un nombre para el recordatorio", dismissDialog());

        ((EditText) form.findViewById(R.id.reminders_creation_titulo)).setText("Ibuprofeno");
        // Day buttons toggle, so a second tap on Monday leaves no day selected.
        form.findViewById(R.id.reminders_creation_lunes).performClick(); // unselects the only day
        form.findViewById(R.id.reminders_creation_guardar).performClick();
        assertEquals("Selecciona al menos un día para activar el recordatorio", dismissDialog());

        Looping.until(() -> true);
        // Neither failed save closes the form or writes a calendar, an event or a table row.
        assertFalse(form.isFinishing());
        assertTrue(calendar(CalendarContract.Calendars.CONTENT_URI, "_id").isEmpty());
        assertTrue(calendar(CalendarContract.Events.CONTENT_URI, "_id").isEmpty());
        assertTrue(table().isEmpty());
    }

    @Test
    public void calendarPermissionsAreAskedAndARefusalClosesTheForm() {
        // Overrides the grant made in the @Before method.
        shadowOf(app).denyPermissions(READ_CALENDAR, WRITE_CALENDAR);
        RemindersCreationActivity form = open(ReminderOperations.CREATE);
        // Both calendar permissions are asked for together, read first.
        assertArrayEquals(new String[]{READ_CALENDAR, WRITE_CALENDAR},
                shadowOf(form).getLastRequestedPermission().requestedPermissions);
        // One refusal among the two is enough: a toast explains, and the form finishes with
        // RESULT_CANCELED.
        form.onRequestPermissionsResult(0, new String[]{READ_CALENDAR, WRITE_CALENDAR},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Necesitas otorgar los permisos del calendario.", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());

        // With both granted, the form stays open and shows its creation title.
        RemindersCreationActivity granted = open(ReminderOperations.CREATE);
        granted.onRequestPermissionsResult(0, new String[]{READ_CALENDAR, WRITE_CALENDAR},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Nuevo recordatorio", ((TextView) granted.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void tappingARowEditsItsEventAndRow() throws Exception {
        save(intent(ReminderOperations.CREATE), "Paracetamol", 8, 0, R.id.reminders_creation_lunes);
        RemindersActivity list = list(1);
        // Tapping the row itself, not its delete icon, starts the form for a result with UPDATE.
        list.<RecyclerView>findViewById(R.id.reminders_list).getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ReminderOperations.UPDATE, intent.getSerializableExtra("REMINDERS_OPERATION_KEY"));

        RemindersCreationActivity form = open(intent);
        assertEquals("Editar recordatorio", ((TextView) form.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Paracetamol", ((EditText) form.findViewById(R.id.reminders_creation_titulo)).getText().toString());
        // The form is filled from the stored reminder; the hour wheel's position equals the hour,
        // so 8 sits at position 8.
        assertEquals(8, ((WheelPicker) form.findViewById(R.id.hour)).getCurrentItemPosition());
        // Monday stays selected from the stored days, so adding Tuesday gives MO,TU.
        save(form, "Paracetamol 500", 21, 15, R.id.reminders_creation_martes);

        // The same event, _id 1, is changed in place; its start stays at midnight and the new time
        // is only in the rule.
        assertEquals(Arrays.asList("1|Paracetamol 500|FREQ=WEEKLY;BYDAY=MO,TU;BYHOUR=21;BYMINUTE=15;WKST=MO|" + midnight()),
                calendar(CalendarContract.Events.CONTENT_URI, "_id", "title", "rrule", "dtstart"));
        assertEquals(Arrays.asList("1|Paracetamol 500|21:15|MO,TU|1|1"), table());
        // Passes on whatever result code the form set instead of assuming OK.
        shadowOf(list).receiveResult(intent, shadowOf(form).getResultCode(), null);
        // The row count stays at one, so the wait is for the new text to appear.
        Looping.until(() -> rows(list).contains("Paracetamol 500 21:15"));
        assertEquals(1, count(list));
    }

    @Test
    public void theRowsDeleteIconRemovesItsEventAndRow() throws Exception {
        save(intent(ReminderOperations.CREATE), "Paracetamol", 8, 0, R.id.reminders_creation_lunes);
        save(intent(ReminderOperations.CREATE), "Omeprazol", 9, 0, R.id.reminders_creation_martes);
        // the second reminder went to the calendar the first one created
        assertEquals(1, calendar(CalendarContract.Calendars.CONTENT_URI, "_id").size());

        RemindersActivity list = list(2);
        // The delete icon of the first row (Paracetamol) starts the form with DELETE.
        list.<RecyclerView>findViewById(R.id.reminders_list).getChildAt(0)
                .findViewById(R.id.reminder_list_item_delete).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ReminderOperations.DELETE, intent.getSerializableExtra("REMINDERS_OPERATION_KEY"));
        RemindersCreationActivity form = open(intent);
        // A delete needs no input: the form finishes by itself with RESULT_OK.
        Looping.until(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Only the first event, its alert and its table row are removed; Omeprazol keeps event 2,
        // alert 2 and table row 2.
        assertEquals(Arrays.asList("2|Omeprazol"), calendar(CalendarContract.Events.CONTENT_URI, "_id", "title"));
        assertEquals(Arrays.asList("2"), calendar(CalendarContract.Reminders.CONTENT_URI, "event_id"));
        assertEquals(Arrays.asList("2|Omeprazol|09:00|TU|2|2"), table());
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        Looping.until(() -> true);
        assertEquals(Arrays.asList("Omeprazol 09:00"), rows(list));
    }

    // --- the app's screens, driven as the user does ---

    private RemindersActivity list(int rows) throws Exception {
        // Builds a new list screen each time and waits until its adapter holds the expected number
        // of rows.
        RemindersActivity list = Robolectric.buildActivity(RemindersActivity.class).setup().get();
        Looping.until(() -> count(list) == rows);
        return list;
    }

    private static int count(RemindersActivity list) {
        return list.<RecyclerView>findViewById(R.id.reminders_list).getAdapter().getItemCount();
    }

    private static List<String> rows(RemindersActivity list) {
        RecyclerView view = list.findViewById(R.id.reminders_list);
        // Measures and lays the list out at 480x800 so every position has a view holder; this
        // works only while all rows fit in that height.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            View row = view.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.reminder_list_item_titulo)).getText() + " "
                    + ((TextView) row.findViewById(R.id.reminder_list_item_horario)).getText());
        }
        return rows;
    }

    private Intent intent(ReminderOperations operation) {
        return new Intent(app, RemindersCreationActivity.class).putExtra("REMINDERS_OPERATION_KEY", operation);
    }

    private RemindersCreationActivity open(ReminderOperations operation) {
        return open(intent(operation));
    }

    private static RemindersCreationActivity open(Intent intent) {
        return Robolectric.buildActivity(RemindersCreationActivity.class, intent).setup().get();
    }

    /**
     * Opens a fresh form for the intent and fills and saves it.
     */
    private static RemindersCreationActivity save(Intent intent, String name, int hour, int minute, int... days)
            throws Exception {
        return save(open(intent), name, hour, minute, days);
    }

    /** Types the name, taps the days, turns the wheels and saves; waits for the screen to close. */
    private static RemindersCreationActivity save(RemindersCreationActivity form, String name, int hour,
                                                  int minute, int... days) throws Exception {
        ((EditText) form.findViewById(R.id.reminders_creation_titulo)).setText(name);
        // Each listed day id is clicked once; since clicks toggle, listing a day that is already
        // selected would turn it off.
        for (int day : days) {
            form.findViewById(day).performClick();
        }
        ((WheelPicker) form.findViewById(R.id.hour)).setSelectedItemPosition(hour);
        ((WheelPicker) form.findViewById(R.id.minute)).setSelectedItemPosition(minute);
        form.findViewById(R.id.reminders_creation_guardar).performClick();
        // Waits for the form to finish, so it can only be used for saves that pass validation.
        Looping.until(form::isFinishing);
        return form;
    }

    private static String dismissDialog() {
        // Checks that the newest dialog is showing, reads its message, then dismisses it so it
        // does not stay up behind the next one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    // --- what was stored ---

    /** Events start at the start of today; the time of day is in the rule. */
    private static long midnight() {
        // Midnight of today in the default time zone, to the millisecond, for comparison with
        // dtstart.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return midnight.getTimeInMillis();
    }

    private List<String> calendar(Uri uri, String... columns) {
        // No selection, so every row at the URI is read, ordered by _id and limited to the given
        // columns.
        return read(app.getContentResolver().query(uri, columns, null, null, "_id"));
    }

    private List<String> table() {
        // Opens and closes its own helper for each read, so the query sees what the form
        // committed.
        SQLiteDatabase db = new FarmaciasDataBase(app).getReadableDatabase();
        List<String> rows = read(db.query("reminder", new String[]{"_id", "name", "time", "days", "idreminder",
                "idevent"}, null, null, null, null, "_id"));
        db.close();
        return rows;
    }

    private static List<String> read(Cursor cursor) {
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Each column is read as text and joined with "|"; e.g. _id 2 and title Omeprazol
                // give "2|Omeprazol". The cursor is closed once all rows are read.
                row.append(i == 0 ? "" : "|").append(cursor.getString(i));
            }
            rows.add(row.toString());
        }
        cursor.close();
        return rows;
    }
}
