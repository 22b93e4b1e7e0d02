package com.selnenix.framework.servlet;

/**
 * ttt웹프레임웍에 관한 상수
 */
public class Constants {

    /**
     * ttt웹프레임웍에 대한 resource파일을 갖고 있는 패키지명
     */
    public static final String Package = "com.selnenix.framework.servlet";
}
