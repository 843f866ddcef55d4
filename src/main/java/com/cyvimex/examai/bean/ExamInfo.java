/*
 * Holds one exam record in memory as a plain serializable bean with no behaviour of its own. Each
 * value sits in a private field reached only through a matching getter and setter pair. No method
 * reads or changes any field other than its own. Nothing is checked or converted on the way in or
 * out, so a caller reads back exactly what was last stored, or the field's default if nothing was.
 */
package com.cyvimex.examai.bean;

import java.io.Serializable;

/**
 * Serializable is implemented without a declared serialVersionUID, so the runtime computes one
 * from the class shape. Adding, removing or retyping a field changes that value, and instances
 * serialized before such a change will then fail to deserialize.
 */
public class ExamInfo implements Serializable {

    /**
     * Until a setter runs, each int field reads 0 and each String field reads null, so callers
     * cannot tell an unset int from a stored zero.
     */
    private int examId;
    private String examName;
    private String oneWord;
    /**
     * Both date fields are kept as raw strings; no format is enforced or parsed here, so comparing
     * or ordering them is left to the code that uses them.
     */
    private String startDate;
    private String endDate;
    /**
     * The length and option values are bare ints with no range check, so negative or zero values
     * are stored as given.
     */
    private int answerLength;
    private int limitLength;
    private int examOption;
    /**
     * All test ids are held together in one string rather than a collection; any splitting or
     * joining of the ids happens outside this class.
     */
    private String testIds;
    /**
     * These flag-like values are plain ints rather than booleans or enums, so any value, not just
     * 0 or 1, is accepted and returned unchanged.
     */
    private int useVideo;
    private int loginDetect;
    private int detectInprocess;
    private int detectInprocessNum;
    private int faceDetect;
    private int randomOrder;
    private int passScore;
    private int visibleResult;
    private int visibleAnswerPaper;
    private String remark;
    private int examType;
    /**
     * The price is an int, so it holds whole units only and a fractional amount cannot be stored.
     */
    private int price;
    private int allowMobile;
    private int allowWeb;
    /**
     * Two separate user ids are kept side by side, and setting one never updates the other.
     */
    private int examUserId;
    private int userId;
    private int state;
    /**
     * Sex, mobile, ID card number and student number are all free-form strings with no validation
     * or normalisation applied.
     */
    private String sex;
    private String mobile;
    private String idCardNo;
    private String studentNo;
    private String faceUrl;
    private int specialFlag;
    private int scoreTotal;
    private String examIcon;
    private int allowResume;

    /**
     * Each getter returns its field directly; since String is immutable, returning the stored
     * reference lets no caller change this object.
     */
    public int getExamId() {
        return examId;
    }

    /**
     * Each setter overwrites its field unconditionally, so passing null to a String setter clears
     * that value.
     */
    public void setExamId(int examId) {
        this.examId = examId;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getOneWord() {
        return oneWord;
    }

    public void setOneWord(String oneWord) {
        this.oneWord = oneWord;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getAnswerLength() {
        return answerLength;
    }

    public void setAnswerLength(int answerLength) {
        this.answerLength = answerLength;
    }

    public int getLimitLength() {
        return limitLength;
    }

    public void setLimitLength(int limitLength) {
        this.limitLength = limitLength;
    }

    public int getExamOption() {
        return examOption;
    }

    public void setExamOption(int examOption) {
        this.examOption = examOption;
    }

    public String getTestIds() {
        return testIds;
    }

    public void setTestIds(String testIds) {
        this.testIds = testIds;
    }

    public int getUseVideo() {
        return useVideo;
    }

    public void setUseVideo(int useVideo) {
        this.useVideo = useVideo;
    }

    public int getLoginDetect() {
        return loginDetect;
    }

    public void setLoginDetect(int loginDetect) {
        this.loginDetect = loginDetect;
    }

    public int getDetectInprocess() {
        return detectInprocess;
    }

    public void setDetectInprocess(int detectInprocess) {
        this.detectInprocess = detectInprocess;
    }

    public int getDetectInprocessNum() {
        return detectInprocessNum;
    }

    public void setDetectInprocessNum(int detectInprocessNum) {
        this.detectInprocessNum = detectInprocessNum;
    }

    public int getFaceDetect() {
        return faceDetect;
    }

    public void setFaceDetect(int faceDetect) {
        this.faceDetect = faceDetect;
    }

    public int getRandomOrder() {
        return randomOrder;
    }

    public void setRandomOrder(int randomOrder) {
        this.randomOrder = randomOrder;
    }

    public int getPassScore() {
        return passScore;
    }

    /**
     * The pass score is stored independently of the total score below; the class never checks that
     * one does not exceed the other.
     */
    public void setPassScore(int passScore) {
        this.passScore = passScore;
    }

    public int getVisibleResult() {
        return visibleResult;
    }

    public void setVisibleResult(int visibleResult) {
        this.visibleResult = visibleResult;
    }

    public int getVisibleAnswerPaper() {
        return visibleAnswerPaper;
    }

    public void setVisibleAnswerPaper(int visibleAnswerPaper) {
        this.visibleAnswerPaper = visibleAnswerPaper;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getExamType() {
        return examType;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getAllowMobile() {
        return allowMobile;
    }

    public void setAllowMobile(int allowMobile) {
        this.allowMobile = allowMobile;
    }

    public int getAllowWeb() {
        return allowWeb;
    }

    public void setAllowWeb(int allowWeb) {
        this.allowWeb = allowWeb;
    }

    public int getExamUserId() {
        return examUserId;
    }

    public void setExamUserId(int examUserId) {
        this.examUserId = examUserId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public void setStudentNo(String studentNo) {
        this.studentNo = studentNo;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public int getSpecialFlag() {
        return specialFlag;
    }

    public void setSpecialFlag(int specialFlag) {
        this.specialFlag = specialFlag;
    }

    public int getScoreTotal() {
        return scoreTotal;
    }

    public void setScoreTotal(int scoreTotal) {
        this.scoreTotal = scoreTotal;
    }

    public String getExamIcon() {
        return examIcon;
    }

    public void setExamIcon(String examIcon) {
        this.examIcon = examIcon;
    }

    public int getAllowResume() {
        return allowResume;
    }

    /**
     * The last field follows the same unchecked int pattern as the others.
     */
    public void setAllowResume(int allowResume) {
        this.allowResume = allowResume;
    }
}
