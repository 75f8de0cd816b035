/*
 * Takes the amount the driver should bring change for. When save is tapped it stores the amount in
 * OrderActivity.changeval and closes; an empty field leaves changeval as it was.
 */
package me.evvivex.matuae;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/** Asks the amount the driver should bring change for. */
public class ChangeAmountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_amount);
        final EditText amount = (EditText) findViewById(R.id.change_amount);
        findViewById(R.id.btnSaveChange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is skipped, so the earlier value stays; for example, leaving the box
                // empty after an earlier 50 keeps 50.
                if (!amount.getText().toString().isEmpty()) {
                    OrderActivity.changeval = Integer.parseInt(amount.getText().toString());
                }
                finish();
            }
        });
    }
}
