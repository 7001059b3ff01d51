/* Stand-in for the review SDK's review information (see ReviewManager). */
package com.google.android.play.core.review;

public class ReviewInfo {
}
