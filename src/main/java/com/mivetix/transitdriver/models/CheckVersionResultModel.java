/*
 * Empty result type: it has no fields, so mapped JSON keeps nothing.
 */
package com.mivetix.transitdriver.models;

public final class CheckVersionResultModel {
}
