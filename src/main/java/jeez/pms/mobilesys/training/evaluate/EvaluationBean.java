/*
 * Simple XML root Evaluation holding the Contents list of questions. Simple fills contentList
 * through the field, and the setter named setQuestionList replaces that same list.
 */
package jeez.pms.mobilesys.training.evaluate;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Evaluation")
public class EvaluationBean {
    @ElementList(name = "Contents", required = false, type = ContentBean.class)
    private List<ContentBean> contentList;

    public List<ContentBean> getContentList() {
        return contentList;
    }

    public void setQuestionList(List<ContentBean> contentList) {
        this.contentList = contentList;
    }
}
