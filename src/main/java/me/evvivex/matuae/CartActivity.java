/*
 * Shows MainActivity's shared cart and leads on to checkout. The checkout button picks its screen
 * from the login state: LoginActivity while MainActivity.userId is null, otherwise OrderActivity.
 */
package me.evvivex.matuae;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import me.evvivex.matuae.adapters.CartAdapter;

/** The cart, and the way on to the order (through login when nobody is logged in). */
public class CartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        findViewById(R.id.btnCheckout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CartActivity.this,
                        MainActivity.userId == null ? LoginActivity.class : OrderActivity.class));
            }
        });
    }

    /**
     * The adapter is rebuilt on every resume rather than once in onCreate. This way, changes made
     * to the shared cart while this screen was hidden show when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((ListView) findViewById(R.id.cart_lv)).setAdapter(new CartAdapter(MainActivity.cart, this));
    }
}
