// Stand-in for the Calldorado caller-ID SDK's AdListener (the SDK can't be had): marks a screen that hosts
// the SDK's ads; as no ad is ever served, there is nothing to report to it.
package com.calldorado.android.ad.listener;

public interface AdListener {
}
