/*
 * Free-text question row. setData shows the number and subject and prefills any earlier answer.
 * getData returns the typed answer for the question's SubjectID, or null when the box is empty.
 */
package jeez.pms.mobilesys.training.evaluate;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

public class QAQuestionView extends BaseQuestionView {
    private TextView txtNo;
    private TextView txtTitle;
    private EditText edtAnswer;

    /**
     * Only a Context constructor exists, so this view is created in code and not inflated from
     * XML.
     */
    public QAQuestionView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        txtNo = (TextView) findViewById(R.id.txt_no);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        edtAnswer = (EditText) findViewById(R.id.edt_answer);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void setData(ContentBean itemBean) {
        this.contentBean = itemBean;
        txtNo.setText(itemBean.getNo() + "");
        // The mark goes between the number and the subject, which sit in separate TextViews.
        txtTitle.setText("、" + itemBean.getSubject());
        if (!TextUtils.isEmpty(itemBean.getEvContent())) {
            edtAnswer.setText(itemBean.getEvContent());
        }
    }

    @Override
    public EvaluationResultBean.EvaluationItemBean getData() {
        EvaluationResultBean.EvaluationItemBean itemBean = new EvaluationResultBean.EvaluationItemBean();
        // The emptiness check is on the raw text, so whitespace alone passes. For example, "  "
        // yields an item whose Content is "" after trim.
        if (!TextUtils.isEmpty(edtAnswer.getText())) {
            itemBean.setSubjectID(contentBean.getSubjectID());
            itemBean.setContent(edtAnswer.getText().toString().trim());
        } else {
            return null;
        }
        return itemBean;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_questionnaire_qa;
    }
}
