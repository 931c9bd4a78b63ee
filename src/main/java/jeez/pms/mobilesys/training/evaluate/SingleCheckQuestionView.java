/*
 * Single-choice question row. setData adds one radio button per option to the group, checks it
 * from IsSelect and disables it when the evaluation is already done. getData maps the checked
 * button's id back to an answer item.
 */
package jeez.pms.mobilesys.training.evaluate;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

public class SingleCheckQuestionView extends BaseQuestionView {

    private TextView txtNo;
    private TextView txtTitle;
    private RadioGroup rdgAnswerWrapper;
    /**
     * Assigned only after the super constructor returns, so it can be used in setData but not in
     * initView.
     */
    private boolean evaluated = false;

    public SingleCheckQuestionView(Context context, boolean evaluated) {
        super(context);
        this.evaluated = evaluated;
    }

    @Override
    protected void initView() {
        txtNo = (TextView) findViewById(R.id.txt_no);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        rdgAnswerWrapper = (RadioGroup) findViewById(R.id.rdg_answer_wrapper);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void setData(ContentBean itemBean) {
        this.contentBean = itemBean;
        txtNo.setText(itemBean.getNo() + "");
        txtTitle.setText("、" + itemBean.getSubject());
        // Buttons are appended without clearing the group, so setData is meant to be called once
        // per view.
        if (itemBean.getOptionList().size() > 0) {
            for (int i = 0; i < itemBean.getOptionList().size(); i++) {
                OptionBean answer = itemBean.getOptionList().get(i);
                RadioButton rdbAnswer = new RadioButton(context);
                rdbAnswer.setText(answer.getOptionName());
                // The option id doubles as the view id, which is how getData recovers the chosen
                // option; for example, checking option 7 gives OptionID 7.
                rdbAnswer.setId(answer.getOptionID());
                if (answer.isIsSelect()) {
                    rdbAnswer.setChecked(true);
                } else {
                    rdbAnswer.setChecked(false);
                }
                // When evaluated is true, the earlier choice stays visible but cannot be changed.
                if (evaluated) {
                    rdbAnswer.setEnabled(false);
                } else {
                    rdbAnswer.setEnabled(true);
                }
                rdbAnswer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                rdgAnswerWrapper.addView(rdbAnswer);
            }
        }
    }

    @Override
    public EvaluationResultBean.EvaluationItemBean getData() {
        EvaluationResultBean.EvaluationItemBean itemBean = new EvaluationResultBean.EvaluationItemBean();
        // -1 means no button is checked. If several children report checked, the last one in child
        // order wins.
        int selectId = -1;
        for (int i = 0; i < rdgAnswerWrapper.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) rdgAnswerWrapper.getChildAt(i);
            if (radioButton.isChecked()) {
                selectId = radioButton.getId();
            }
        }
        if (selectId != -1) {
            itemBean.setSubjectID(contentBean.getSubjectID());
            itemBean.setOptionID(selectId);
        } else {
            // Null tells the caller the question was left unanswered, the same as the text
            // question view.
            return null;
        }
        return itemBean;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_questionnaire_single;
    }
}
