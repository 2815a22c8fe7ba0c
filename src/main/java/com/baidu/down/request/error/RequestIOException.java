/*
 * Checked IOException subtype that adds no fields or constructors of its own.
 */
package com.baidu.down.request.error;

import java.io.IOException;

public final class RequestIOException extends IOException {
}
