/*
 * Base for one question row in the evaluation form. The constructor inflates the subclass's layout
 * into this LinearLayout and then calls initView and initEvent; after that a caller fills the row
 * with setData and reads the answer back with getData.
 */
package jeez.pms.mobilesys.training.evaluate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public abstract class BaseQuestionView extends LinearLayout {

    protected Context context;
    protected ContentBean contentBean;

    public BaseQuestionView(Context context) {
        this(context, null);
    }

    public BaseQuestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // These calls run inside the super constructor, before subclass field initializers, so any
        // field assigned in initView must have no initializer or it would be overwritten.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        initView();
        initEvent();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initEvent();

    public abstract void setData(ContentBean itemBean);

    public abstract EvaluationResultBean.EvaluationItemBean getData();
}
