/*
 * Checked exception carrying an error code and a detail string, both set through setters after
 * construction.
 */
package de.landalin.lm.j;

public final class LicenseConnectionException extends Exception
{

    public LicenseConnectionException(String detail)
    {
        super((String)null);
    }

    public final String getErrorCode()
    {
        return errorCode;
    }

    public final void setErrorCode(String s)
    {
        errorCode = s;
    }

    public final String getDetail()
    {
        return detail;
    }

    public final void setDetail(String s)
    {
        detail = s;
    }

    /**
     * INTERNAL and NO_CONNECT are the error code strings this class offers for use with
     * setErrorCode.
     */
    public static String INTERNAL = "internal";
    public static String NO_CONNECT = "noConnect";
    private String errorCode;
    private String detail;

}
