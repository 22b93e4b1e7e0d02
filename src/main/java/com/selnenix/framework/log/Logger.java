package com.selnenix.framework.log;

import org.apache.log4j.spi.LoggerFactory;

/**
 * <p>Title: Beaver Project</p>
 * <p>Description: 내부 Logger 인터페이스</p>
 */
public interface Logger {
    /**
     * debug 레벨 로깅
     * @param message message 정보
     */
    void debug(String message);

    /**
     * debug 레벨 로깅
     * @param message message 정보
     * @param e       Exception 정보
     */
    void debug(String message, Throwable e);

    /**
     * info 로깅
     * @param message message정보
     */
    void info(String message);

    /**
     * info 로깅
     * @param message message 정보
     * @param e       Exception 정보
     */
    void info(String message, Throwable e);

    /**
     * warn 로깅
     * @param message message 정보
     */
    void warn(String message);

    /**
     * warn 로깅
     * @param message message 정보
     * @param e       Exception 정보
     */
    void warn(String message, Throwable e);

    /**
     * error 로깅
     * @param message message 정보
     */
    void error(String message);

    /**
     * error 로깅
     * @param message message 정보
     * @param e       Exception 정보
     */
    void error(String message, Throwable e);

    /**
     * fatal 로깅
     * @param message message 정보
     */
    void fatal(String message);

    /**
     * fatal 로깅
     * @param message message 정보
     * @param e       Exception 정보
     */
    void fatal(String message, Throwable e);

    /**
     * These getters return plain log4j loggers, so callers using them log directly through log4j
     * rather than through the level methods of this interface.
     */
    org.apache.log4j.Logger getRootLogger();

    org.apache.log4j.Logger getLogger(String name);

    org.apache.log4j.Logger getLogger(Class clazz);

    /**
     * The given log4j factory decides which Logger subclass is built when the name has no logger
     * yet.
     */
    org.apache.log4j.Logger getLogger(String name, LoggerFactory factory);
}
