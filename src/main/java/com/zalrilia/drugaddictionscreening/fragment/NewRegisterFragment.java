/*
 * Collects a registration form, checks it and sends it to the server. onCreateView binds the
 * fields and loads the role list into the spinner through getRoles. It also gives each text field
 * a focus listener that copies the field's text into a matching value string, or null when the
 * field is empty. On submit, clearFocus makes those listeners run, validate checks the stored
 * values and the shared location, and submit builds a RegisterUser from them and posts it through
 * server_hub. The button stays disabled while a request is in flight and is enabled again on every
 * outcome.
 */
package com.zalrilia.drugaddictionscreening.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.zalrilia.drugaddictionscreening.MainActivity;
import com.zalrilia.drugaddictionscreening.Models.RegisterUser;
import com.zalrilia.drugaddictionscreening.Models.RoleModel;
import com.zalrilia.drugaddictionscreening.Models.generic_response_form;
import com.zalrilia.drugaddictionscreening.R;
import com.zalrilia.drugaddictionscreening.app_state;
import com.zalrilia.drugaddictionscreening.login_activity;
import com.zalrilia.drugaddictionscreening.utils.server_hub;

import java.util.ArrayList;
import java.util.List;

public class NewRegisterFragment extends Fragment {

    /**
     * The form inputs; their text is read only through the focus listeners below, which copy it
     * into the matching value strings.
     */
    EditText Name, Phone, Address, Username, Password,cnic,PMDC;
    Spinner Role;
    Button submitButton;
    /**
     * Wraps the PMDC input; it is shown only while the selected role id is "Private Hospital".
     */
    LinearLayout pmdclayout;


    /**
     * Used by movetoNext to swap in DashboardFragment.
     */
    FragmentManager fragmentManager;
    /**
     * Each value is its field's text as of the field's last loss of focus, or null if the field
     * was empty then. roleValue holds the id of the selected role, not its shown name. validate
     * and submit read only these strings, never the EditTexts.
     */
    String NameValue = null, PhoneValue = null, AddressValue = null, UsernameValue = null, PasswordValue = null,roleValue=null,PMDCValue=null,cnicValue=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_register_fragment, container, false);

        Name = v.findViewById(R.id.Name);
        Phone = v.findViewById(R.id.Phone);


        submitButton = v.findViewById(R.id.submitButton);

        Address = v.findViewById(R.id.Address);
        Username = v.findViewById(R.id.Username);
        Password = v.findViewById(R.id.Password);
        Role = v.findViewById(R.id.Role);
        cnic = v.findViewById(R.id.cnic);
        PMDC = v.findViewById(R.id.PMDC);
        pmdclayout=v.findViewById(R.id.pmdclayout);


        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Register Form");
        fragmentManager = getFragmentManager();

        // Loads roles asynchronously; roleValue stays null until the spinner reports a selection
        // from the loaded list.
        getRoles();


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Must run before validate. Clearing focus fires the listener of the field still
                // being edited, so its text is stored; without this that field would read as
                // empty.
                clearFocus();
                // Disabled to block repeat taps. Each path below that starts no request enables it
                // again, and submit's callbacks enable it when the request ends.
                submitButton.setEnabled(false);
                if (validate()) {


                   if(app_state.getInstance().hasinternetAccess)
                       submit();
                   else
                   {
                       submitButton.setEnabled(true);
                       Toast.makeText(MainActivity.main, "No Internet", Toast.LENGTH_SHORT).show();
                   }
                }
                else
                    submitButton.setEnabled(true);


            }
        });


        // Each listener below follows one pattern. On losing focus, and only while the field is
        // enabled, the text is stored in its value string, or null when the field is empty, so a
        // cleared field fails validate. A disabled field keeps its last stored value.
        Name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    if(Name.isEnabled()) {
                        if (Name.length() != 0)
                            NameValue = Name.getText().toString();
                        else
                            NameValue = null;
                    }

                }

            }
        });


        cnic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    if(cnic.isEnabled()) {
                        if (cnic.length() != 0)
                            cnicValue = cnic.getText().toString();
                        else
                            cnicValue = null;
                    }

                }

            }
        });
        Phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {


                    if(Phone.isEnabled()) {
                        if (Phone.length() != 0)
                            PhoneValue = Phone.getText().toString();
                        else
                            PhoneValue = null;
                    }

                }

            }
        });

        Address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {


                    if(Address.isEnabled()) {
                        if (Address.length() != 0)
                            AddressValue = Address.getText().toString();
                        else
                            AddressValue = null;
                    }

                }

            }
        });

        Username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {


                    if(Username.isEnabled()) {
                        if (Username.length() != 0)
                            UsernameValue = Username.getText().toString();
                        else
                            UsernameValue = null;
                    }

                }

            }
        });


        Password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {


                    if(Password.isEnabled()) {
                        if (Password.length() != 0)
                            PasswordValue = Password.getText().toString();
                        else
                            PasswordValue = null;
                    }

                }

            }
        });


        PMDC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {


                    if(PMDC.isEnabled()) {
                        if (PMDC.length() != 0)
                            PMDCValue = PMDC.getText().toString();
                        else
                            PMDCValue = null;
                    }

                }

            }
        });


        // roleList has the same order as roleArray built in getRoles, so position i gives the id
        // of the role shown in slot i.
        Role.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               roleValue=roleList.get(position).getId();

                // Compares the role id, not its name. For any other role the PMDC entry is hidden
                // and wiped, so an earlier number is neither validated nor sent.
                if(roleValue.equals("Private Hospital"))
                {
                    pmdclayout.setVisibility(View.VISIBLE);

                }
                else
                {
                    pmdclayout.setVisibility(View.GONE);
                    PMDC.setText(null);
                    PMDCValue=null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return v;
    }




    /**
     * Called only after validate has passed, so app_state's location is non-null here. Builds a
     * RegisterUser from the stored values and posts it.
     */
    void submit() {

        // Both callbacks dismiss this dialog; nothing else closes it.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Registering, Please Wait...");
        progressDialog.show();

      final   RegisterUser newUser = new RegisterUser();
        newUser.setInstituteName(NameValue);
        newUser.setPhoneNo(PhoneValue);
        newUser.setAddress(AddressValue);
        // Latitude and longitude are read from the location held in app_state at the moment of
        // submit.
        newUser.setLatitude(app_state.getInstance().location.getLatitude());
        newUser.setLongitude(app_state.getInstance().location.getLongitude());
        // The Username field is sent as the email.
        newUser.setEmail(UsernameValue);
        newUser.setRole(roleValue);
        newUser.setCNIC(cnicValue);
        newUser.setPassword(PasswordValue);
        // The same value is sent for both, since the form has a single password field.
        newUser.setConfirmPassword(PasswordValue);
        newUser.setPMDCNO(PMDCValue);

       server_hub.getInstance().Register(newUser, new server_hub.OnGenericResult() {
           @Override
           public void onSuccess(generic_response_form response) {
               // Dismissed and re-enabled before the response is read, so the form is usable again
               // whatever follows.
               progressDialog.dismiss();

               submitButton.setEnabled(true);

               // On success the login screen is opened, unless the user has already left this
               // screen, and the NewRegister flag is cleared. This fragment itself is not removed.
               if(response.getErr().equals("N"))
               {
                   Toast.makeText(MainActivity.main, "Registration Successful, Please login to continue!", Toast.LENGTH_LONG).show();
                   if (isAdded())
                       startActivity(new Intent(MainActivity.main, login_activity.class));
                   app_state.getInstance().NewRegister=false;
               }
               else if (isAdded())
               {
                   // Error dialogs are built only while the fragment is attached, because
                   // getContext returns null once it is detached.
                   AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                   // The server's error text becomes the dialog title. Ok only closes the dialog
                   // and keeps the entered values for another try.
                   builder.setTitle(response.getErr());
                   builder.setCancelable(false);
                   builder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.cancel();
                       }
                   });
                   builder.create().show();

               }
           }

           @Override
           public void onFailed(int statusCode, String message) {
               progressDialog.dismiss();

               submitButton.setEnabled(true);
               // The button and progress dialog are reset first, so the early return still leaves
               // the form usable.
               if (!isAdded())
                   return;

               AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
               builder.setTitle(message);
               builder.setCancelable(false);
               builder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.cancel();
                   }
               });
               builder.create().show();
           }
       });

    }

    /**
     * After a toast, replaces whatever fragment sits in R.id.container with a new
     * DashboardFragment. The transaction is committed without being added to the back stack.
     */
    void movetoNext() {
        Toast.makeText(getContext(), "Record Saved Successfully!", Toast.LENGTH_LONG).show();
        fragmentManager.beginTransaction()
                .replace(R.id.container, new DashboardFragment()).commit();
    }


    /**
     * Checks every stored value rather than stopping at the first failure, so a toast is queued
     * for each problem. Returns true only when none failed. Example: an empty name and phone
     * "0421", with all else filled, give two toasts (name and valid mobile) and return false.
     */
    public boolean validate() {
        boolean valid = true;

        if (NameValue == null) {
            valid = false;
            Toast.makeText(getContext(), "Please enter Institute/Individual name", Toast.LENGTH_LONG).show();

        }
        if (PhoneValue == null) {
            valid = false;
            Toast.makeText(getContext(), "Please enter Mobile Number", Toast.LENGTH_LONG).show();

        }
        else {

            // Only the "03" prefix is checked, not length or digits: "03001234567" passes,
            // "3001234567" fails.
            if (!PhoneValue.startsWith("03")) {
                valid = false;
                Toast.makeText(getContext(), "Please enter Valid Mobile Number", Toast.LENGTH_LONG).show();

            }
        }

        if (cnicValue == null) {
            valid = false;
            Toast.makeText(getContext(), "Please enter CNIC Number", Toast.LENGTH_LONG).show();

        }

        if (roleValue == null) {
            valid = false;
            Toast.makeText(getContext(), "Please select role", Toast.LENGTH_LONG).show();

        }

        // A PMDC number is required only for the "Private Hospital" role id; the null check keeps
        // equals from being called on null.
        if (roleValue!=null &&roleValue.equals("Private Hospital")) {

            if(PMDCValue==null)
            {
                valid = false;
                Toast.makeText(getContext(), "Please enter PMDC No.", Toast.LENGTH_LONG).show();
            }


        }

        if (AddressValue == null) {
            valid = false;
            Toast.makeText(getContext(), "Please enter address", Toast.LENGTH_LONG).show();

        }
        if (UsernameValue == null) {
            valid = false;
            Toast.makeText(getContext(), "Please enter email", Toast.LENGTH_LONG).show();

        }
        if (PasswordValue == null) {
            valid = false;
            Toast.makeText(getContext(), "Please enter password", Toast.LENGTH_LONG).show();

        }
        // Location is required because submit reads its latitude and longitude directly.
        if (app_state.getInstance().location == null) {
            valid = false;
            Toast.makeText(getContext(), "Location unavailable, please try again in couple of seconds!", Toast.LENGTH_LONG).show();

        }


        return valid;
    }

    // Dropping focus makes each field's focus listener store its current text
    public void clearFocus() {


        Name.clearFocus();
        Phone.clearFocus();
        Address.clearFocus();
        cnic.clearFocus();
        Password.clearFocus();
        Username.clearFocus();
        PMDC.clearFocus();
    }


    /**
     * Replaced as a whole by the list from GetRoles. It shares index order with roleArray, which
     * the spinner displays.
     */
    List<RoleModel> roleList = new ArrayList<>();
    String[] roleArray = new String[0];

    /**
     * Fetches roles and fills the spinner with their names. A null list leaves the spinner and
     * roleValue as they were. An empty list hides the spinner and clears roleValue, so validate
     * then reports that no role is selected.
     */
    private void getRoles() {


        server_hub.getInstance().GetRoles(new server_hub.OnRoleResult() {
            @Override
            public void onSuccess(List<RoleModel> roles) {

                roleList = roles;


                if (roleList != null) {
                    if (roleList.size() > 0) {

                        // Slot i holds the name of roleList item i; a role with a null name shows
                        // as an empty entry.
                        roleArray = new String[roleList.size()];

                        for (int i = 0; i < roleList.size(); i++) {

                            if (roleList.get(i).getName() != null)

                                roleArray[i] = roleList.get(i).getName();
                            else
                                roleArray[i] = "";

                        }

                        // MainActivity.main is used as the adapter's context, not the fragment's
                        // own.
                        ArrayAdapter
                                adapter = new ArrayAdapter<String>(MainActivity.main,
                                android.R.layout.simple_spinner_dropdown_item,
                                roleArray);

                        Role.setAdapter(adapter);
                        Role.setVisibility(View.VISIBLE);

                    } else {
                        Role.setVisibility(View.GONE);
                        roleValue = null;

                    }

                }
            }

            @Override
            public void onFailed(int statusCode, String message) {
                // A failed role request only shows a toast, and only while attached; the spinner
                // keeps its previous state.
                if (isAdded())
                    Toast.makeText(getActivity(), "Error Loading Roles", Toast.LENGTH_SHORT).show();

            }
        });

    }

}
