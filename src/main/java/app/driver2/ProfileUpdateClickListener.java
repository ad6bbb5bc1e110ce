/*
 * Click handler for the profile update button that toggles ProfileActivity between viewing and
 * editing the email. Entering edit mode relabels the button, shows the photo buttons and swaps the
 * email label for the edit field. Saving validates the field, restores the view layout, sends the
 * new email through ApiService and leaves edit mode. EmailUpdateSuccessHandler or
 * EmailUpdateErrorHandler handles the response, reaching the activity through this listener's
 * activity field.
 */
package app.driver2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivetix.transitdriver.activities.ProfileActivity;
import com.mivetix.transitdriver.models.UpdateEmailModel;

import app.driver.ResourceIds;
import app.api.ApiService;
import app.driver.jobs2.AppLog;

public final class ProfileUpdateClickListener implements View.OnClickListener {
    public final ProfileActivity activity;

    @Override
    public final void onClick(View view) {
        if (ProfileActivity.isEditing(this.activity)) {
            // Only an exactly empty string is rejected. For example, "" keeps the screen in edit
            // mode with a toast, while " " passes on to the request.
            if (kotlin.jvm.internal.Intrinsics.areEqual((Object) ProfileActivity.getEmailEditText(this.activity).getText().toString(), (Object) "")) {
                Toast.makeText(this.activity, "Email can not be empty!", Toast.LENGTH_LONG).show();
                return;
            }
            Button button = (Button) this.activity.findViewById(ResourceIds.profile_update_button);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(button, "profile_update_button");
            button.setText("Update Profile");
            LinearLayout linearLayout = (LinearLayout) this.activity.findViewById(ResourceIds.fragment_profile_update_photo_buttons_LL);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(linearLayout, "fragment_profile_update_photo_buttons_LL");
            // These visibility codes are View constants: 4 is INVISIBLE, so the photo buttons keep
            // their space; 0 is VISIBLE; and 8 is GONE.
            linearLayout.setVisibility(4);
            TextView textView = (TextView) this.activity.findViewById(ResourceIds.text_profile_email);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "text_profile_email");
            textView.setVisibility(0);
            ProfileActivity.getEmailEditText(this.activity).setVisibility(8);
            // The email is read after the edit field is hidden; hiding does not clear its text, so
            // the typed value is still sent.
            UpdateEmailModel updateEmailModel = new UpdateEmailModel(ProfileActivity.getEmailEditText(this.activity).getText().toString());
            // The progress shown here is hidden by whichever handler receives the response.
            this.activity.showProgress();
            ApiService apiService = ProfileActivity.getApiService(this.activity);
            apiService.updateEmail(AppLog.getState().lastMessage, updateEmailModel).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new EmailUpdateSuccessHandler<>(this), new EmailUpdateErrorHandler<>(this));
            // Edit mode ends as soon as the request is subscribed, without waiting for the
            // response, so a second click during the request re-enters edit mode.
            ProfileActivity.setEditing(this.activity, false);
            return;
        }
        Button button2 = (Button) this.activity.findViewById(ResourceIds.profile_update_button);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(button2, "profile_update_button");
        button2.setText("Save Profile");
        LinearLayout linearLayout2 = (LinearLayout) this.activity.findViewById(ResourceIds.fragment_profile_update_photo_buttons_LL);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(linearLayout2, "fragment_profile_update_photo_buttons_LL");
        linearLayout2.setVisibility(0);
        TextView textView2 = (TextView) this.activity.findViewById(ResourceIds.text_profile_email);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView2, "text_profile_email");
        textView2.setVisibility(8);
        EditText editText = (EditText) this.activity.findViewById(ResourceIds.profile_email_ET);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(editText, "profile_email_ET");
        editText.setVisibility(0);
        ProfileActivity.setEditing(this.activity, true);
    }

    public ProfileUpdateClickListener(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }
}
