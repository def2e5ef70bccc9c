package com.evnevo.pacdatasender;

/**
 * Three send outcomes, SUCCESS, DELETE and RETRY, with no behaviour of their own.
 */
public enum SendStatus {
    SUCCESS, DELETE, RETRY
}
