// Stands in for Eko's AEPS SDK entry (a vendor AAR no registry serves): the vendor flow is not
// available, so it returns at once as cancelled.
package in.co.eko.ekopay;

import android.app.Activity;
import android.os.Bundle;

public class EkoPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
