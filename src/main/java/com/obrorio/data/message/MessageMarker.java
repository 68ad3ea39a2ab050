/*
 * Declares no methods, so implementing it adds no behavior.
 */
package com.obrorio.data.message;

public interface MessageMarker {
}
