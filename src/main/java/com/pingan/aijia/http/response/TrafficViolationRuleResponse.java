/*
 * Describes, per city, which car identifiers a violation query needs. The string flags mark a need
 * with "1". The Control checks also require the matching int to be non-zero. For example,
 * isframenum "1" with frameno 0 gives hasFrameNo true but hasFrameNoControl false.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class TrafficViolationRuleResponse extends BaseResponse {

    public RuleBean cityRule;

    public static class RuleBean {
        public String isframenum;
        public int engineno;
        public int frameno;
        public String engine;

        public boolean hasFrameNo(){
            return "1".equals(isframenum);
        }

        public boolean hasEngineNo(){
            return "1".equals(engine);
        }

        public boolean hasFrameNoControl(){
            return hasFrameNo() && frameno != 0;
        }

        public boolean hasEngineNoControl(){
            return hasEngineNo() && engineno != 0;
        }
    }
}
