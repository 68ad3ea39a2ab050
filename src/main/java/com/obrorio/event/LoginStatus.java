/*
 * Fixed login states, each pairing a numeric code with a display message. The class does not
 * override equals, so statuses compare by identity.
 */
package com.obrorio.event;

public final class LoginStatus {

  public static final LoginStatus ONLINE = new LoginStatus(0, "上线");

  public static final LoginStatus OFFLINE = new LoginStatus(1, "下线");

  public static final LoginStatus RELOGIN_REQUIRED= new LoginStatus(1201, "你已经长时间未登陆，请重新登录");

  public static final LoginStatus LOGGED_IN_ELSEWHERE = new LoginStatus(100, "在您断网期间，帐号在其他设备上登录过，请重新登录");

  private int code;

  private String message;

  private LoginStatus(int code, String message) {
    this.code = code;
    this.message = message;
  }

  /**
   * The code argument plays no part: the result always takes code 100 from LOGGED_IN_ELSEWHERE
   * along with the caller's message. It is a new object, so it is never == LOGGED_IN_ELSEWHERE.
   */
  public static LoginStatus ofLoggedElsewhere(int code, String message) {
    return new LoginStatus(LOGGED_IN_ELSEWHERE.code, message);
  }

  public final int getCode() {
    return code;
  }

  public final String getMessage() {
    return message;
  }
}
