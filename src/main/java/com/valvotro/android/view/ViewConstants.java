/*
 * Empty final class that declares no fields or methods.
 */
package com.valvotro.android.view;

public final class ViewConstants {
}
