/* Stand-in for the consent SDK's form error (see ConsentInformation): the stand-in never fails. */
package com.google.android.ump;

public class FormError {
}
