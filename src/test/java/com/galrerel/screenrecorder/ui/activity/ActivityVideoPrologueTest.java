/*
 * Tests the video prologue editor. The editor is opened from the settings row, so it gets the
 * intent the settings screen builds. Edits to text, font size and show time reach the preview
 * activity through the intent it starts for a result, and are saved to AppPrefs on back. The
 * preview falls back to the saved values when opened without extras. Other tests cover the
 * highlight of the timer options, the switch between colour and image backgrounds, and background
 * pictures from the gallery or from a camera capture that answers after the editor was recreated.
 */
package com.galrerel.screenrecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrerel.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import unnamed.AppPrefs;
import unnamed.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class ActivityVideoPrologueTest {

    /**
     * Opening the editor through the settings row checks that the row's intent can start it.
     */
    private ActivityVideoPrologue openEditor() {
        ActivitySetting setting = Robolectric.setupActivity(ActivitySetting.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Reuses the row-clicking helper from SettingScreensTest; it returns the activity intent
        // that the click started.
        Intent intent = SettingScreensTest.clickSetting(setting, R.string.key_setting_video_prologue_editor);
        return Robolectric.buildActivity(ActivityVideoPrologue.class, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void editSavedOnBackAndShownInPreview() {
        ActivityVideoPrologue editor = openEditor();
        ((EditText) editor.findViewById(R.id.front_cover_text)).setText("My game");
        // The size bar runs from 12 to 48: its 18th step is size 30.
        editor.findViewById(R.id.front_cover_ng_text).performClick();
        ViewGroup sizeBar = editor.findViewById(R.id.front_cover_setting_font_size);
        ((SeekBar) sizeBar.getChildAt(0)).setProgress(18);
        editor.findViewById(R.id.front_cover_ng_timer).performClick();
        editor.findViewById(R.id.front_cover_setting_timer5).performClick();

        editor.findViewById(R.id.front_cover_ng_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The preview is started for a result, and its intent carries the unsaved edits.
        Intent previewIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity preview = Robolectric.buildActivity(ActivityVideoProloguePreview.class, previewIntent).setup().get();
        TextView shown = preview.findViewById(R.id.front_cover_preview_text);
        assertEquals("My game", shown.getText().toString());
        // Text size is in pixels: 30 times scaledDensity, 60 at xhdpi.
        assertEquals(30 * preview.getResources().getDisplayMetrics().scaledDensity, shown.getTextSize(), 0.01);

        // Back saves the edits and finishes the editor.
        editor.onBackPressed();
        assertEquals("My game", AppPrefs.getVideoPrologueFont(editor));
        assertEquals(5, AppPrefs.getVideoPrologueShowTime(editor));
        assertEquals(30, AppPrefs.getVideoPrologueFontSize(editor));
        assertTrue(editor.isFinishing());

        // Opened without extras, the preview shows the saved size, in sp too.
        preview = Robolectric.buildActivity(ActivityVideoProloguePreview.class).setup().get();
        shown = preview.findViewById(R.id.front_cover_preview_text);
        assertEquals(30 * preview.getResources().getDisplayMetrics().scaledDensity, shown.getTextSize(), 0.01);
    }

    @Test
    public void timerChoiceHighlightsOneOptionAndTimesThePreview() {
        // Stores 4 seconds before opening, a value that matches none of the four options.
        AppPrefs.setVideoPrologueShowTime(RuntimeEnvironment.getApplication(), 4);
        ActivityVideoPrologue editor = openEditor();
        int[] options = {R.id.front_cover_setting_timer1, R.id.front_cover_setting_timer3,
                R.id.front_cover_setting_timer5, R.id.front_cover_setting_timer8};
        // A stored value other than 1, 3, 5 or 8 highlights none.
        for (int id : options) {
            // The cast assumes each option's background is a ColorDrawable; any other drawable
            // type makes the test throw here.
            assertEquals(Color.TRANSPARENT, ((ColorDrawable) editor.findViewById(id).getBackground()).getColor());
        }
        editor.findViewById(R.id.front_cover_setting_timer3).performClick();
        int primary = editor.getResources().getColor(R.color.color_primary_base);
        // The chosen option takes the primary colour, and the others stay transparent.
        assertEquals(primary, ((ColorDrawable) editor.findViewById(R.id.front_cover_setting_timer3).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) editor.findViewById(R.id.front_cover_setting_timer5).getBackground()).getColor());

        editor.findViewById(R.id.front_cover_ng_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity preview = Robolectric.buildActivity(ActivityVideoProloguePreview.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        // Time is advanced in two steps, 2900 ms and then 200 more, so the preview must finish
        // after 2.9 s but by 3.1 s, matching the 3-second choice.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(preview.isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void colourModeSwitch() {
        ActivityVideoPrologue editor = openEditor();
        CheckBox colourBox = editor.findViewById(R.id.front_cover_setting_bg_color_check);
        CheckBox imageBox = editor.findViewById(R.id.front_cover_setting_bg_image_check);
        View background = editor.findViewById(R.id.front_cover_bg);
        // Colour mode is the default.
        assertTrue(colourBox.isChecked());

        // Image mode is stored at once; with no picture stored the colour stays.
        imageBox.performClick();
        assertFalse(colourBox.isChecked());
        assertFalse(AppPrefs.isVideoPrologueBgColorOrImg(editor));
        // The background still shows the stored colour, as a ColorDrawable.
        assertEquals(AppPrefs.getVideoPrologueBgColor(editor), ((ColorDrawable) background.getBackground()).getColor());

        // The colour bar left at 0 changes nothing; moved elsewhere it switches back to colour mode.
        SeekBar bgBar = editor.findViewById(R.id.front_cover_setting_bg_color);
        // Whether or not the bar already held 0, the mode must stay on image afterwards.
        bgBar.setProgress(0);
        assertFalse(AppPrefs.isVideoPrologueBgColorOrImg(editor));
        bgBar.setProgress(256);
        assertTrue(colourBox.isChecked());
        assertTrue(AppPrefs.isVideoPrologueBgColorOrImg(editor));
        int shown = ((ColorDrawable) background.getBackground()).getColor();
        // Progress 256 maps to red, which the test expects on screen.
        assertEquals(Color.RED, shown);

        editor.onBackPressed();
        assertEquals(shown, AppPrefs.getVideoPrologueBgColor(editor));
        // Back also saves the bar position, so it can be restored.
        assertEquals(256, AppPrefs.getVideoPrologueBgColorPosition(editor));
    }

    @Test
    public void backgroundPictureFromGalleryOrCamera() throws Exception {
        ActivityVideoPrologue editor = openEditor();
        // Opens the background options, whose capture and pick buttons follow.
        editor.findViewById(R.id.front_cover_ng_bg).performClick();

        editor.findViewById(R.id.front_cover_setting_bg_capture_portrait).performClick();
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is handed a content URI to write into, not a file path.
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        editor.findViewById(R.id.front_cover_setting_bg_pick_portrait).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 40 by 60 PNG on disk, because the editor decodes the picked picture.
        File png = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult matches the pending request from the pick click, so onActivityResult gets
        // that click's request code.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertFalse(AppPrefs.isVideoPrologueBgColorOrImg(editor));
        // The portrait picture is stored as a file path in AppPrefs, and the file exists.
        assertTrue(new File(AppPrefs.getVideoPrologueBgImgPortrait(editor)).exists());
        assertTrue(editor.findViewById(R.id.front_cover_bg).getBackground() instanceof BitmapDrawable);

        // The camera answers a landscape capture after the editor was recreated meanwhile.
        ActivityController<ActivityVideoPrologue> controller = Robolectric.buildActivity(ActivityVideoPrologue.class).setup();
        controller.get().findViewById(R.id.front_cover_setting_bg_capture_landscape).performClick();
        // The capture click made a file starting with IMG_; the test writes the PNG into the last
        // one listed, as a camera would.
        File[] shots = new File(StorageUtils.getDataDirectory()).listFiles((dir, name) -> name.startsWith("IMG_"));
        Files.copy(png.toPath(), shots[shots.length - 1].toPath(), StandardCopyOption.REPLACE_EXISTING);
        // recreate destroys and rebuilds the editor, so the capture target must survive the
        // rebuild.
        controller.recreate();
        // A capture result carries no data intent: the picture is read from the prepared file, and
        // the code passed is the one the test uses for this capture.
        controller.get().onActivityResult(9163, Activity.RESULT_OK, null);
        assertTrue(new File(AppPrefs.getVideoPrologueBgImgLandscape(controller.get())).exists());
    }
}
