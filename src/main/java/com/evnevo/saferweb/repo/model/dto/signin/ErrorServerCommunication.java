/*
 * An IOException subtype with no members, so any handler for IOException also catches it.
 */
package com.evnevo.saferweb.repo.model.dto.signin;

import java.io.IOException;

public final class ErrorServerCommunication extends IOException {
}
