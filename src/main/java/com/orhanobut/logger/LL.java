package com.orhanobut.logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LL {
  private static final String DEFAULT_TAG = "XiaoMing";

  private static Printer printer = new LoggerPrinter();

  private LL() {
    // no instance
  }

  /**
   * It is used to get the settings object in order to change settings
   *
   * @return the settings object
   */
  public static Settings init() {
    return init(DEFAULT_TAG);
  }

  /**
   * It is used to change the tag
   *
   * @param tag is the given string which will be used in L.tag
   */
  public static Settings init(String tag) {
    printer = new LoggerPrinter();
    return printer.init(tag);
  }

  public static void clear() {
    printer.clear();
    printer = null;
  }

  /**
   * Set the printer tag, keeping the configured methodCount
   *
   * @param tag local tag for all printers
   * @return this printer instance
   */
  public static Printer t(String tag) {
    return printer.t(tag, printer.getSettings().getMethodCount());
  }

  /**
   * Set the printer methodCount
   *
   * @return this printer instance
   */
  public static Printer t(int methodCount) {
    return printer.t(null, methodCount);
  }

  /**
   * Set the printer tag and methodCount
   *
   * @param tag local tag for all printers
   * @return this printer instance
   */
  public static Printer t(String tag, int methodCount) {
    return printer.t(tag, methodCount);
  }

  /**
   * Log a debug message with optional format args.
   */
  public static void d(String message, Object... args) {
    printer.d(message, args);
  }

  /**
   * Log a debug message with optional format args.
   */
  public static void d(String message) {
    printer.d(message);
  }

  /**
   * Log an error message with optional format args.
   */
  public static void e(String message, Object... args) {
    printer.e(null, message, args);
  }

  /**
   * Log an error message with optional format args.
   */
  public static void e(String message) {
    printer.e(message);
  }

  /**
   * Log an error message with exception
   *
   * @param throwable is the throwable which is logged
   */
  public static void e(Throwable throwable, String message, Object... args) {
    printer.e(throwable, message, args);
  }

  /**
   * Log an error message with exception
   *
   * @param throwable is the throwable which is logged
   */
  public static void e(Throwable throwable, String message) {
    printer.e(throwable, message);
  }

  /**
   * Log an info message with optional format args.
   */
  public static void i(String message, Object... args) {
    printer.i(message, args);
  }

  /**
   * Log an info message with optional format args.
   */
  public static void i(String message) {
    printer.i(message);
  }

  /**
   * Log a verbose message with optional format args.
   */
  public static void v(String message, Object... args) {
    printer.v(message, args);
  }

  /**
   * Log a verbose message with optional format args.
   */
  public static void v(String message) {
    printer.v(message);
  }

  /**
   * Log a warning message with optional format args.
   */
  public static void w(String message, Object... args) {
    printer.w(message, args);
  }

  /**
   * Log a warning message with optional format args.
   */
  public static void w(String message) {
    printer.w(message);
  }

  /**
   * Log a wtf message with optional format args.
   */
  public static void wtf(String message, Object... args) {
    printer.wtf(message, args);
  }

  /**
   * Log a wtf message with optional format args.
   */
  public static void wtf(String message) {
    printer.wtf(message);
  }

  /**
   * Formats the json content and print it
   *
   * @param json the json content
   */
  public static void json(String json) {
    printer.json(json);
  }

  /**
   * Formats the json content and print it
   *
   * @param jsonObject the json object content
   */
  public static void json(JSONObject jsonObject) {
    printer.json(jsonObject.toString());
  }

  /**
   * Formats the json content and print it
   *
   * @param jsonArray the json array content
   */
  public static void json(JSONArray jsonArray) {
    printer.json(jsonArray.toString());
  }

  /**
   * Formats the xml content and print it
   *
   * @param xml the xml content
   */
  public static void xml(String xml) {
    printer.xml(xml);
  }
}
