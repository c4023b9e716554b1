// Stand-in for the FASPSessionNET getStatistics response: the statistics result.
package aspera.xml.faspsessionnet._2009._11.types;

import java.io.Serializable;

public class GetStatisticsResponse implements Serializable {

    private final StatisticsResult statisticsResult;

    public GetStatisticsResponse(StatisticsResult statisticsResult) {
        this.statisticsResult = statisticsResult;
    }

    public StatisticsResult getStatisticsResult() {
        return statisticsResult;
    }
}
