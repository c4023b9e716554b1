// Stand-in for the FASPSessionNET service port: the getStatistics operation.
package aspera.central._2009._11.faspsessionnetservice;

import aspera.xml.faspsessionnet._2009._11.types.GetStatisticsRequest;
import aspera.xml.faspsessionnet._2009._11.types.GetStatisticsResponse;

public interface FASPSessionNETServicePort {

    GetStatisticsResponse getStatistics(GetStatisticsRequest request) throws Exception;
}
