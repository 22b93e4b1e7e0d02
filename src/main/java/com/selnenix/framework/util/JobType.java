package com.selnenix.framework.util;

/**
 * 이 인터페이스는 JSP 개발자가 사용하는 VO 클래스에 implement 해야하는 인터페이스로 
 * JSP 개발자가 굳이 implements 하지 않더라고 시스템이 VO 클래스가 implements 하도록 
 * dynamic proxy로 implements 시킨다
 */
public interface JobType {
    /**
     * The job type is a plain int, and this interface gives its values no meaning or range.
     */
    public void setJobType(int jobType);
    public int getJobType();
}
