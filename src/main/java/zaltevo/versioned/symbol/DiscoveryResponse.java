/*
 * Carries a discover answer: whether an agent sent it, the controllers it can reach, and the
 * agent's identifier. Encoding wraps them in a length word; decoding reads each field only while
 * bytes remain before that end, then skips the rest.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 *  Class DiscoveryResponse maps to structure DiscoveryResponse: the answer to a
 *  discover call, from a controller or from an agent.
 */
public class DiscoveryResponse implements XDRType, SYMbolAPIConstants {
    public DiscoveryResponse() {}

    private boolean responseFromAgent;
    private AccessibleController[] controllers;
    private byte[] agentId;

    public boolean getResponseFromAgent() { return responseFromAgent; }
    public void setResponseFromAgent(boolean val) { responseFromAgent=val; }

    public AccessibleController[] getControllers() { return controllers; }
    public void setControllers(AccessibleController[] val) { controllers=val; }

    public byte[] getAgentId() { return agentId; }
    public void setAgentId(byte[] val) { agentId=val; }

    public void xdrEncode(XDROutputStream out) throws RPCError {
        int fix = out.prepareLength();
        out.putBoolean(responseFromAgent);
        // A null array is written as a count of 0, so it decodes as an empty array, not null.
        int len_controllers = controllers==null ? 0 : controllers.length;
        out.putInt(len_controllers);
        for (int si=0;si<len_controllers;si++) {
            controllers[si].xdrEncode(out);
        }
        out.putVariableOpaque(agentId);
        out.setLength(fix);
    }

    public void xdrDecode(XDRInputStream in) throws RPCError {
        int end = in.getInt()+in.getPosition();
        if (in.getPosition()<end) responseFromAgent = in.getBoolean();
        if (in.getPosition()<end) {
            int len_controllers = in.getInt();
            // The count may not exceed the bytes left in the structure, so a bad count fails
            // before the array is allocated; each controller takes at least its 4-byte length
            // word.
            if (len_controllers < 0 || len_controllers > end - in.getPosition()) {
                throw new RPCError("invalid controller count: " + len_controllers);
            }
            controllers = new AccessibleController[len_controllers];
            for (int si=0;si<len_controllers;si++) {
                controllers[si] = new AccessibleController();
                controllers[si].xdrDecode(in);
            }
        }
        // A null agentId was written as length 0 and reads back as an empty array; if the field is
        // absent it stays null.
        if (in.getPosition()<end) agentId = in.getVariableOpaque();
        in.skip(end-in.getPosition());
    }
}
