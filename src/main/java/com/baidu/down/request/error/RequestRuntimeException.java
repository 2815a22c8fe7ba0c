/*
 * Unchecked exception type that adds no state or constructors of its own.
 */
package com.baidu.down.request.error;

public class RequestRuntimeException extends RuntimeException {

}
