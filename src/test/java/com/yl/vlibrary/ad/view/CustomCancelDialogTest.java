/*
 * Shows CustomCancelDialog in four modes picked by a string key and checks what its buttons do:
 * store a no-remind choice, answer yes or no, rename a file on disk, and edit a device name.
 * Callbacks append to answers, so each test asserts both what was reported and whether the dialog
 * closed.
 */
package com.yl.vlibrary.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.yl.vlibrary.R;
import com.yl.vlibrary.app.LConstant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomCancelDialogTest {

    /**
     * Real files on disk, so the rename check can see which names are taken.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Every test opens its dialogs through here, since a tap before the idle would find no
     * listeners.
     */
    private CustomCancelDialog show(CustomCancelDialog dialog) {
        dialog.show();
        // The buttons get their listeners once the (ad-free, so zero) delay has passed.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void noRemind_storesTheChoiceAndGoesOn() {
        CustomCancelDialog dialog = show(new CustomCancelDialog(activity, "noRemind", "请重新点击电源按钮测试?", false,
                () -> answers.add("callBack")));
        // In this mode the cancel button is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        dialog.findViewById(R.id.tv_no_remind).performClick();

        // The choice is written as true under noRemind in the LConstant.SP_NAME preferences.
        assertTrue(activity.getSharedPreferences(LConstant.SP_NAME, Context.MODE_PRIVATE).getBoolean("noRemind", false));
        assertEquals(1, answers.size());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void respond_answersYesAndNo() {
        show(new CustomCancelDialog(activity, "respond", "设备是否有反应", b -> answers.add("" + b)))
                .findViewById(R.id.tv_cancel).performClick();
        show(new CustomCancelDialog(activity, "respond", "设备是否有反应", b -> answers.add("" + b)))
                .findViewById(R.id.tv_confirm).performClick();
        assertEquals(List.of("false", "true"), answers);
    }

    @Test
    public void rename_keepsTheExtensionAndRefusesBlankOrTakenNames() throws Exception {
        File file = folder.newFile("a.mp4");
        folder.newFile("b.mp4");
        // The dialog gets the full path but shows only the base name.
        CustomCancelDialog dialog = show(new CustomCancelDialog(activity, "file_manager_rename", "文件重命名:",
                file.getPath(), answers::add));
        EditText input = dialog.findViewById(R.id.et_input);
        assertEquals("a", input.getText().toString());

        input.setText(" ");
        dialog.findViewById(R.id.tv_confirm).performClick();
        input.setText("b");
        // b.mp4 already exists, so this is refused like the blank name: no callback and the dialog
        // stays up.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(answers.isEmpty());
        assertTrue(dialog.isShowing());

        input.setText("c ");
        // The trailing space is dropped and the .mp4 extension kept, giving c.mp4.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(List.of("c.mp4"), answers);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deviceUpdate_startsFromTheCurrentName() {
        CustomCancelDialog dialog = show(new CustomCancelDialog(activity, "device_update", "修改设备名称",
                answers::add, "客厅电视"));
        EditText input = dialog.findViewById(R.id.et_input);
        // The field starts with the name passed in.
        assertEquals("客厅电视", input.getText().toString());
        input.setText("卧室电视");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(List.of("卧室电视"), answers);
    }
}
