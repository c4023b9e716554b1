// Stand-in for the FASPSessionNET type SessionStatistics: a session's status, error and byte counts.
package aspera.xml.faspsessionnet._2009._11.types;

import java.io.Serializable;
import java.math.BigInteger;

public class SessionStatistics implements Serializable {

    private final String status;
    private final int errorCode;
    private final String errorDescription;
    private final BigInteger expectedByteCount;
    private final BigInteger bytesTransferred;

    public SessionStatistics(String status, int errorCode, String errorDescription,
            BigInteger expectedByteCount, BigInteger bytesTransferred) {
        this.status = status;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.expectedByteCount = expectedByteCount;
        this.bytesTransferred = bytesTransferred;
    }

    public String getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public BigInteger getExpectedByteCount() {
        return expectedByteCount;
    }

    public BigInteger getBytesTransferred() {
        return bytesTransferred;
    }
}
