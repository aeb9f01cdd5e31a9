/*
 * Status codes exchanged in ack PDUs, each with a short numeric code. A static map built from
 * values() lets of() find the constant for a code and return null for codes with no constant.
 */
package com.rallerex.android.push.transceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于数据交换接口验证
 * 
 */
enum StatusCodes {
	NoErrorsEncountered(0), 
	ProcessingError(1),
	MissingDeviceToken(2),
	MissingTopic(3),
	MissingPayload(4),
	InvalidTokenSize(5),
	InvalidTopicSize(6),
	InvalidPayloadSize(7),
	InvalidToken(8),
	Shutdown(10),
	NoneUnknown(255),
	
	InvalidKeyStore(42),
    CommunicationError(43),
    InvalidError(44),
    HandshakeError(45),
    RegistrationError(46),
    NoRegistration(47);
 
    private static final Map<Short, StatusCodes> cache;
 
    static {
        cache = new HashMap<Short, StatusCodes>();
        for (StatusCodes status : values()) {
            cache.put(status.code(), status);
        }
    }
 
    private final short code;
 
    StatusCodes(int code) {
        // Every declared code fits in a short, so no value changes in the cast.
        this.code = (short) code;
    }
 
    public short code() {
        return code;
    }
 
    public String description() {
        return this.name();
    }
 
    public static StatusCodes of(short code) {
        return cache.get(code);
    }
 
}
