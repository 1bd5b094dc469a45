/*
 * Describes one exam, mixing its settings (full marks, duration, question mode, pass mark, type,
 * open window) with result data (score, pass status, counts). Each field is a primitive or a
 * String behind a plain getter and setter, so nothing is checked or computed here.
 */
package com.sydaria.shna.models;

public class MyExamEntity {
    /**
     * Unset ints default to 0, so a missing count reads as 0 rather than as absent.
     */
    private int totalcount;
    private int useExamCount;
    private int fullMarks;//满分
    private int lengthOfEaxm;//考试时长 几分钟
    /**
     * Any value other than 1 or 2 is stored as given, since the setter does not check it.
     */
    private int buildQuestionType;//出题模式 1手动出题 2自动出题
    private int passScore;//及格分
    /**
     * As with buildQuestionType, the setter stores any int, and an unset value reads as 0, which
     * is none of the listed types.
     */
    private int type;// 考试类型  ： 1课程 2 字典 3 选择题（包含必修精神障碍知识、学科基础知识部分）
    private String titlePageUrl;
    private int totalQuestions;
    private int id;

    private String title;  //考试名称

    /**
     * Kept apart from score and passScore. Setting score does not update this flag, so score 70
     * with passScore 60 still reads 0 until setPassStatus(1) is called.
     */
    private int passStatus;  //状态   0.未及格  1.及格
    /**
     * The open window is two longs, with no check that beginOpenTime is not after endOpenTime.
     */
    private long endOpenTime;
    private long beginOpenTime;

    private int score;

    private long createTime;  //考试时间

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public int getUseExamCount() {
        return useExamCount;
    }

    public void setUseExamCount(int useExamCount) {
        this.useExamCount = useExamCount;
    }

    public int getFullMarks() {
        return fullMarks;
    }

    public void setFullMarks(int fullMarks) {
        this.fullMarks = fullMarks;
    }

    public int getLengthOfEaxm() {
        return lengthOfEaxm;
    }

    public void setLengthOfEaxm(int lengthOfEaxm) {
        this.lengthOfEaxm = lengthOfEaxm;
    }

    public int getBuildQuestionType() {
        return buildQuestionType;
    }

    public void setBuildQuestionType(int buildQuestionType) {
        this.buildQuestionType = buildQuestionType;
    }

    public int getPassScore() {
        return passScore;
    }

    public void setPassScore(int passScore) {
        this.passScore = passScore;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitlePageUrl() {
        return titlePageUrl;
    }

    public void setTitlePageUrl(String titlePageUrl) {
        this.titlePageUrl = titlePageUrl;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPassStatus() {
        return passStatus;
    }

    public void setPassStatus(int passStatus) {
        this.passStatus = passStatus;
    }

    public long getEndOpenTime() {
        return endOpenTime;
    }

    public void setEndOpenTime(long endOpenTime) {
        this.endOpenTime = endOpenTime;
    }

    public long getBeginOpenTime() {
        return beginOpenTime;
    }

    public void setBeginOpenTime(long beginOpenTime) {
        this.beginOpenTime = beginOpenTime;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
