/*
 * Result codes from user, payment and account operations, each with a fixed integer. The numbering
 * has gaps (7, 26–29, 38–39, 52–59), so a number must be matched through getCode or equals(int)
 * and never through ordinal().
 */
package com.u8.sdk.sgsdk.common;

public enum SgStateCode {
    /**
     * Only -1 marks an unknown error. The value 0 means a plain failure and 1 means success.
     */
    CODE_UNKNOWN_ERROR(-1),
    CODE_FAIL(0),
    CODE_SUCCESS(1),
    CODE_GAME_NONE(2),
    CODE_CHANNEL_NONE(3),
    CODE_MASTER_NONE(4),
    CODE_AUTH_FAILED(5),
    CODE_USER_NONE(6),
    CODE_VERIFY_FAILED(8),
    CODE_TOKEN_ERROR(9),
    CODE_MONEY_ERROR(10),
    CODE_ORDER_ERROR(11),
    CODE_SIGN_ERROR(12),
    CODE_PAY_CLOSED(13),
    CODE_CHANNEL_NOT_MATCH(14),
    CODE_ORDER_ID_FAILED(15),
    CODE_SUBCHANNEL_NONE(16),
    CODE_UNICHANNEL_ERROR(17),
    CODE_CHANNEL_CLOSE_LOGIN(18),
    CODE_ORDER_INCOMPLETE(19),
    CODE_ORDER_COMPLETED(20),
    CODE_ARGS_MISS(21),
    CODE_PAY_TX_LIMIT(22),
    CODE_PAY_MONTH_LIMIT(23),
    CODE_PAY_CANCEL(24),
    CODE_SEND_WXPAY_FAIL(25),
    /**
     * Codes 30–37 cover phone numbers and SMS codes, and codes 40–51 cover accounts, binding and
     * deletion.
     */
    CODE_PHONE_ERROR(30),
    CODE_DEVICE_FREQUENTLY(31),
    CODE_PHONE_FREQUENTLY(32),
    CODE_AUTH_CODE_FAIL(33),
    CODE_AUTH_CODE_INVALID(34),
    CODE_PHONE_BOUND(35),
    CODE_PHONE_BINDING_FAIL(36),
    CODE_PHONE_DAILY_LIMIT(37),
    CODE_USER_NAME_EXISTED(40),
    CODE_WX_BOUND(41),
    CODE_QQ_BOUND(42),
    CODE_APPLE_BOUND(43),
    CODE_PASSWORD_ERROR(44),
    CODE_LOGIN_CANCEL(45),
    CODE_DELETE_ACCOUNT_FAIL(46),
    CODE_DELETE_CONFIRM_FAIL(47),
    CODE_DELETE_ACCOUNT_SUCCESS(48),
    CODE_TAPTAP_BOUND(49),
    CODE_ID_CARD_ALREADY_USED(50),
    CODE_BINDING_FAIL(51),
    CODE_CURRENT_TIME_NOT_ALLOW_JUVENILE(60);

    private final int code ;

    public int getCode() {
        return code;
    }

    SgStateCode(int code) {
        this.code = code;
    }


    /**
     * A boxed Integer argument selects equals(Object) rather than this overload, and that call
     * always returns false.
     */
    public boolean equals(int code){
        return this.code == code;
    }
}
