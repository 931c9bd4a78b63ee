// Stand-in for the QR/barcode capture screen (no camera here): the code is typed into et_scancode and returned as
// "bar_code" on OK (btn_ok).
package com.google.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import jeez.pms.mobilesys.R;

public class CaptureActivity extends Activity {
    private EditText codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        codeText = new EditText(this);
        codeText.setId(R.id.et_scancode);
        codeText.setSingleLine(true);
        codeText.setHint("请输入条码或二维码");
        layout.addView(codeText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Button ok = new Button(this);
        ok.setId(R.id.btn_ok);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeText.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                // The callers read the code from the "bar_code" extra of a RESULT_CANCELED (0) result.
                Intent data = new Intent();
                data.putExtra("bar_code", code);
                setResult(RESULT_CANCELED, data);
                finish();
            }
        });
        layout.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }
}
