/*
 * Bundles a state code, a package name and a type, fixed at construction and read back through
 * getters or printed by toString.
 */
package com.obtetix.lib.cw.utils;

public class CWStateHolder
{

    /**
     * Only the constructor assigns this, and getStatus returns it.
     */
    private int mState;
    private String mPackageName;
    private CWType mType;

    public CWStateHolder( final int mState, final String mPackageName, final CWType mType )
    {
        this.mState = mState;
        this.mPackageName = mPackageName;
        this.mType = mType;
    }


    public int getStatus()
    {
        return mState;
    }


    public CWType getType()
    {
        return mType;
    }


    public String getPackageName()
    {
        return mPackageName;
    }


    @Override
    public String toString()
    {
        // A null type prints as "null" rather than calling name() on it.
        return "StateHolder{" +
                "mState=" + mState +
                ", mPackageName='" + mPackageName + '\'' +
                ", mType=" + ( mType == null ? "null" : mType.name() ) +
                '}';
    }
}
