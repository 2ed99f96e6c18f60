/*
 * Asks the server to send password-reset instructions for an email address. The send button checks
 * that the field is not empty, then enqueues an OkHttp request built by WSAPIConsts with the email
 * as its only parameter. The reply is parsed as JSON on OkHttp's background thread, and each UI
 * change is posted back through runOnUiThreadIfAdded. On success a toast is shown and, two seconds
 * later, the screen swaps to LoginFragment; cancel swaps back at once. The User built in
 * onCreateView supplies the client, so sending depends on onCreateView having run first.
 */
package com.ixretix.bariatriciq.Controllers.startWindow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixretix.bariatriciq.Helpers.WS.WSAPIConsts;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.TypeFaceProvider;
import com.ixretix.bariatriciq.Model.User;
import com.ixretix.bariatriciq.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ForgotPasswordFragment extends Fragment {

    Button cancelButton;
    Button sendButton;
    EditText emailField;
    /**
     * Built in onCreateView; only its userAPI client is used here, to send the request.
     */
    User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        // Both lookups must run before any click, because manageSendButton reads emailField.
        initiateButtons(v);
        initiateTextFields(v);
        user = new User();
        user.setDataFromUserDefaults(BariatricIQ.getContext());
        return v;
    }

    private void initiateButtons(View view) {
        cancelButton = (Button) view.findViewById(R.id.cancelBtn);
        sendButton = (Button) view.findViewById(R.id.sendBtn);
        cancelButton.setTypeface(TypeFaceProvider.getAppTypeface());
        sendButton.setTypeface(TypeFaceProvider.getAppTypeface());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks already arrive on the UI thread, so runOnUiThread runs the swap
                // immediately rather than queueing it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeFragment(new LoginFragment());
                    }
                });
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageSendButton();
            }
        });
    }

    private void manageSendButton() {
        // Only emptiness is checked, so any non-empty text, including spaces, is sent as the
        // email.
        if (emailField.getText().toString().isEmpty()) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.inform_fill_all_field, Toast.LENGTH_LONG).show();
        } else {
            ArrayList<String> parameters = new ArrayList<>();
            parameters.add(emailField.getText().toString());
            // enqueue returns at once, and the callback below runs later on an OkHttp worker
            // thread.
            user.userAPI.client.newCall(WSAPIConsts.getRequest(
                    "users", "/activation_request",
                    parameters)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network errors such as a lost connection or a timeout arrive here; the toast
                    // is dropped if the fragment was removed meanwhile.
                    runOnUiThreadIfAdded(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    "Something went wrong, please try again later", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // OkHttp calls this on a background thread, so responseSuccess must post every
                    // UI change through runOnUiThreadIfAdded.
                    responseSuccess(response);
                }
            });
        }
    }

    private void responseSuccess(Response response){
        JSONParser parser = new JSONParser();
        Object jsonObj = null;
        try {
            // string() consumes the body, so it can be read only once; a read or parse failure
            // leaves jsonObj null.
            jsonObj = parser.parse(response.body().string());
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        JSONObject json = (JSONObject) jsonObj;
        String responseCode = "";
        // With a null json, responseCode stays empty and falls to the default branch, so an
        // unreadable body gets no feedback.
        if (json != null) { responseCode = (String) json.get("response"); }
        // The server answers with a string code: "1" means the instructions were sent and "5"
        // means an error. Any other code, or a body that is not JSON, gives the user no feedback.
        switch (responseCode) {
            case "1":
                runOnUiThreadIfAdded(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity().getApplicationContext(), "Instruction was sent", Toast.LENGTH_LONG).show();
                        // Created inside a runnable on the main thread, so this Handler uses the
                        // main looper; the delay lets the toast be read before the screen changes.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The user may have left this screen in the meantime
                                if (isAdded()) {
                                    changeFragment(new LoginFragment());
                                }
                            }
                        }, 2000);
                    }
                });
                break;
            case "5":
                runOnUiThreadIfAdded(new Runnable() {
                    @Override
                    public void run() {
                        writeError("Something went wrong, please try again");
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Posts the work of a web-service reply to the UI thread, where it runs only while this
     * fragment is still added; a reply that comes after the user left this screen is dropped.
     */
    private void runOnUiThreadIfAdded(Runnable work) {
        // Posting to the main looper works from any thread, and isAdded is checked when the work
        // runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isAdded()) {
                work.run();
            }
        });
    }

    private void writeError(String error) {
        Toast.makeText(getActivity().getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }

    private void initiateTextFields(View view) {
        emailField = (EditText) view.findViewById(R.id.emailField);
        emailField.setTypeface(TypeFaceProvider.getAppTypeface());
        ((TextView) view.findViewById(R.id.textView18)).setTypeface(TypeFaceProvider.getAppTypeface());
    }

    private void changeFragment(Fragment fragment) {
        // replace swaps out whatever fills first_window_fragment, and addToBackStack lets Back
        // return to this screen.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.first_window_fragment, fragment);
        transaction.addToBackStack(null);
        // Commit the transaction
        try {
            // commit throws IllegalStateException after the host's state has been saved; the swap
            // is then skipped and only logged.
            transaction.commit();
        } catch (IllegalStateException e) {
            Log.i("exception:", e.getMessage());
        }
    }
}
