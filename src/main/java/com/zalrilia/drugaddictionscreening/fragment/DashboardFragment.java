/*
 * Fetches a count from the server and shows it on the dashboard screen. onCreateView inflates the
 * layout, keeps the count label and starts getCounts. The callback writes the returned value into
 * that label when the error field is "N" and shows the error text otherwise. A failed request
 * shows a dialog that cannot be dismissed without pressing Ok, which closes the app's activities.
 */
package com.zalrilia.drugaddictionscreening.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilia.drugaddictionscreening.MainActivity;
import com.zalrilia.drugaddictionscreening.Models.generic_response_form;
import com.zalrilia.drugaddictionscreening.R;
import com.zalrilia.drugaddictionscreening.utils.server_hub;

public class DashboardFragment extends Fragment {

    TextView syncCount;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        syncCount=view.findViewById(R.id.syncCount);
         // Called only after syncCount is bound, because the success callback writes into it.
         getCounts();
        return view;
    }

    void getCounts(){


        server_hub.getInstance().GetCounts(new server_hub.OnCountResult() {
            @Override
            public void onSuccess(generic_response_form response) {
              if(response==null)
                  return;
                 // "N" in the error field marks success; any other value is itself the message
                 // shown in the toast.
                 if(response.getErr().equals("N"))
                  syncCount.setText(response.getRes());
                 else
                 {
                     Toast.makeText(MainActivity.main, response.getErr(),Toast.LENGTH_LONG).show();
                 }


            }

            @Override
            public void onFailed(int statusCode, String message) {

                new AlertDialog.Builder(MainActivity.main).setTitle(message).setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // finishAffinity closes this activity and the activities below it in the
                        // task that share its affinity, so pressing Ok after a failed request
                        // leaves the app.
                        MainActivity.main.finishAffinity();

                    }
                }).show();
            }
        });
    }
}
