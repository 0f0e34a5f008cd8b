/*
 * Builds the rename dialog over a real temporary file and checks two things. The text box starts
 * with the name without its extension, and confirming passes the new name, with the extension
 * added back, to the callback given at construction. Confirming also closes the dialog.
 */
package com.yl.appdlna.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.yl.appdlna.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The rename dialog starts from the file's name and hands its creator the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class VDlnaCustomCancelDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void renameStartsFromTheNameAndReportsTheNewOne() throws Exception {
        File file = folder.newFile("a.mp4");
        List<String> answers = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // answers::add is the callback, so each reported name is collected in order.
        VDlnaCustomCancelDialog dialog = new VDlnaCustomCancelDialog(activity, "file_manager_rename", "文件重命名:",
                file.getPath(), answers::add);
        dialog.show();
        // the buttons react once the (ad-free, so zero) delay has passed
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = dialog.findViewById(R.id.et_input);
        // The extension is dropped for editing: "a.mp4" shows as "a".
        assertEquals("a", input.getText().toString());

        input.setText("b");
        dialog.findViewById(R.id.iv_right).performClick();
        // The typed "b" comes back as "b.mp4", with the original extension added. Exactly one name
        // is reported.
        assertEquals(List.of("b.mp4"), answers);
        assertFalse(dialog.isShowing());
    }
}
