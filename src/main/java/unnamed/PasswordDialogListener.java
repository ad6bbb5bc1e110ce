/*
 * Answers the login screen's save-password dialog. On the confirming button it reads the password
 * field and encodes it with a fixed character shift. It commits the result to shared preferences
 * under the password key and turns the save-password setting on. Either button then connects the
 * login service. Any exception while saving is printed and swallowed, so the connect call still
 * runs.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import app.driver.ResourceIds;
import app.driver.jobs2.PreferenceStore;

import com.mivetix.transitdriver.activities.LoginActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordDialogListener implements DialogInterface.OnClickListener {


    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (actionId) {
            case 0:
                try {
                    PreferenceStore appSettings = LoginActivity.getAppSettings((LoginActivity) activity);
                    EditText editPassword =
                            (EditText)((LoginActivity) activity).findViewById(ResourceIds.edit_password);
                    Intrinsics.checkExpressionValueIsNotNull(
                            editPassword,
                            "edit_password");
                    // Read from the view at click time, so it holds whatever the user typed before
                    // pressing the button.
                    String plainPass = editPassword.getText().toString();
                    SharedPreferences.Editor editor = appSettings.editor;
                    String passwordKey = PreferenceStore.KEY_PASSWORD;
                    // Shift every printable ASCII character by 13, wrapping within the printable range
                    StringBuilder encodedPass = new StringBuilder();
                    for (int index = 0; index < plainPass.length(); index++) {
                        int code = plainPass.charAt(index);
                        if (code >= 32 && code <= 126) {
                            // 'A' (65) becomes 78, 'N'; '~' (126) becomes 139, then 139 - 95 = 44,
                            // ','. Characters outside 32 to 126 are copied unchanged. Shifting
                            // twice does not restore the text, since 95 codes is not twice 13.
                            code += 13;
                            if (code > 126) {
                                code -= 95;
                            }
                        }
                        encodedPass.append((char) code);
                    }
                    editor.putString(passwordKey, encodedPass.toString());
                    // commit writes synchronously, before the save-password flag is set.
                    appSettings.editor.commit();
                    LoginActivity.getAppSettings((LoginActivity) activity).setSavePassword(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, whether saving worked or not.
                LoginActivity.connectService((LoginActivity) activity);
                break;

            // Declining skips saving and only connects.
            case 1:
                LoginActivity.connectService((LoginActivity) activity);
                break;

        }
    }

    public final Object activity;
    public final int actionId;
    public PasswordDialogListener(int actionId, Object activity) {
        this.actionId = actionId;
        this.activity = activity;
    }
}
