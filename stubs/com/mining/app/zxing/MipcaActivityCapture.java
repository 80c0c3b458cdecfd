// Stand-in for the app's QR/ISBN scanner screen (com.mining.app.zxing, not served; the camera is a
// device): the user types or pastes the code that the camera would have read, and the screen hands
// it on the way its callers expect.
package com.mining.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldatia.R;

import java.io.Serializable;

public class MipcaActivityCapture extends Activity {

    /**
     * Receives a scanned text when the scanner is started with IS_CALLBACK; the caller registers it
     * on the application (QYApplication.setScanResultHandler) before starting the scanner.
     */
    public abstract class ScanResultHandlerSerilize implements Serializable {
        public abstract void onResult(String result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        final EditText text = (EditText) findViewById(R.id.capture_text);
        findViewById(R.id.capture_done).setOnClickListener(v -> handleDecode(text.getText().toString().trim()));
    }

    /**
     * Hands a scanned text on: to the registered handler (IS_CALLBACK), to the old-book page
     * (addoldbook), to the book's clock-in page (addoldbooknew), or back to the caller as the
     * "result" extra.
     */
    private void handleDecode(String result) {
        if (result.isEmpty()) {
            Toast.makeText(this, R.string.capture_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = getIntent();
        if (intent.getBooleanExtra("IS_CALLBACK", false)) {
            ScanResultHandlerSerilize handler = registeredHandler();
            if (handler != null) {
                handler.onResult(result);
            }
        } else if (intent.getBooleanExtra("addoldbook", false)) {
            startActivity(new Intent().setClassName(this, "com.app.activity.AddOldBookActivity")
                    .putExtra("add_ISBN", result));
        } else if (intent.getBooleanExtra("addoldbooknew", false)) {
            startActivity(new Intent().setClassName(this, "com.jaldatia.activity.ClockListActivity")
                    .putExtra("isbn", result));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            setResult(RESULT_OK, new Intent().putExtras(bundle));
        }
        finish();
    }

    /** The handler kept by the application; looked up by name, as this module is built apart from it. */
    private ScanResultHandlerSerilize registeredHandler() {
        Object application = getApplication();
        try {
            return (ScanResultHandlerSerilize) application.getClass().getMethod("getScanResultHandler").invoke(application);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
