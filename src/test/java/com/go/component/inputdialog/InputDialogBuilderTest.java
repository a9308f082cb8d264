/*
 * Robolectric test that an InputDialogBuilder dialog hands the text typed into its folder_name
 * field, replacing the preset text, to the completion listener when OK is pressed.
 */
package com.go.component.inputdialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.go.launcherpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputDialogBuilderTest {

	@Test
	public void okGivesTheTypedName() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InputDialogBuilder builder = new InputDialogBuilder(activity);
		builder.setInputText("Old");
		final String[] got = new String[1];
		builder.setOnCompletedListener(new InputDialogBuilder.OnCompletedListener() {
			public void onCompleted(String input) {
				got[0] = input;
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		((EditText) dialog.findViewById(R.id.folder_name)).setText("Games");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the click runs any posted listener call; asserting earlier could still see
		// null.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Games", got[0]);
	}
}
