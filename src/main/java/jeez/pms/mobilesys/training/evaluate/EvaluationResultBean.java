/*
 * Answers sent back for an evaluation. The root is Records, and each answer is a Record element
 * placed directly under it, because the list is inline and has no wrapper element.
 */
package jeez.pms.mobilesys.training.evaluate;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Records")
public class EvaluationResultBean {
    @ElementList(name = "Record", required = false, inline = true)
    private List<EvaluationItemBean> questionList;

    public List<EvaluationItemBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<EvaluationItemBean> questionList) {
        this.questionList = questionList;
    }

    /**
     * One answer. The question views fill SubjectID plus either Content for text questions or
     * OptionID for single choice, and neither view sets TrainApplyID.
     */
    @Root(name = "Record")
    public static class EvaluationItemBean {
        @Element(name = "SubjectID", required = false)
        private int SubjectID;

        @Element(name = "Content", required = false)
        private String Content;
        /**
         * int fields that are never set stay 0, so a text answer carries OptionID 0 and a choice
         * answer has a null Content.
         */
        @Element(name = "OptionID", required = false)
        private int OptionID;

        @Element(name = "TrainApplyID", required = false)
        private int TrainApplyID;

        public int getTrainApplyID() {
            return TrainApplyID;
        }

        public void setTrainApplyID(int trainApplyID) {
            TrainApplyID = trainApplyID;
        }

        public int getSubjectID() {
            return SubjectID;
        }

        public void setSubjectID(int subjectID) {
            SubjectID = subjectID;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public int getOptionID() {
            return OptionID;
        }

        public void setOptionID(int optionID) {
            OptionID = optionID;
        }
    }
}
