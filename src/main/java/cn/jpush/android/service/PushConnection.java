/*
 * Runs one push connection on its own thread. run() opens a native connection through
 * PushProtocol, configures it from the SIS lookup, registers the device if it is not yet
 * registered, logs in, and then loops receiving packets until it is stopped or the link fails.
 * Each received packet is parsed, either consumed here or forwarded to the service's Handler, and
 * then acted on by its command code. Progress goes to the Handler as numbered messages carrying
 * the connection id: 7304 on login, 7306 on login rejection, 7303 on a type-2 ack and 7301 after
 * close. The connection id and the closing flag are static, so every instance and the service
 * handler share one current connection.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;

import cn.jpush.android.PushPreferences;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.helpers.MessageHelper;
import cn.jpush.android.helpers.PayloadChecker;
import cn.jpush.android.util.Logger;
import cn.jpush.proto.common.packets.AckPacket;
import cn.jpush.proto.common.packets.Packet;
import cn.jpush.proto.common.packets.PacketParser;
import cn.jpush.proto.common.packets.PayloadPacket;
import cn.jpush.proto.common.payload.Payload;
import cn.jpush.proto.common.payload.PayloadHandler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * push连接类，实现多线程
 * 
 */
public final class PushConnection implements Runnable {
    private Context context;

    private Handler handler;

    /**
     * Id of the current native connection, shared across the class; zero means none is open, and
     * the receive loop treats a reset to zero as a close made elsewhere.
     */
    public static AtomicLong connectionId;

    /**
     * True only while closeConnection is inside PushProtocol.Close; if Close throws, the flag
     * stays true until the service handler clears it on message 7307.
     */
    public static AtomicBoolean closing;

    /**
     * Volatile so that a stop() called from another thread is seen by the pre-open check and the
     * receive loop in run().
     */
    private volatile boolean stopped = false;

    /**
     * Passed through to ConnectingHelper.register when the device still needs registering.
     */
    private boolean registerFlag;

    public PushConnection(final Context context, final Handler handler, final boolean registerFlag) {
        this.context = context;
        this.handler = handler;
        this.registerFlag = registerFlag;
    }

    /**
     * Closes the current native connection if there is one and stores the id PushProtocol.Close
     * returns as the new shared id. It then posts message 7301 with that id so the service can
     * react; with an id of zero nothing is closed and nothing is posted.
     */
    private void closeConnection() {
        Logger.debug(strings[1], strings[0] + connectionId.get());
        if (0 != connectionId.get()) {
            try {
                // Set before Close and cleared after it, so other code can tell that a close is in
                // progress; the clear is skipped when Close throws.
                closing.set(true);
                connectionId.set(PushProtocol.Close(connectionId.get()));
                Logger.debug(strings[1], strings[2] + connectionId.get());
                closing.set(false);
            } catch (Exception e) {
                Logger.exception();
            }
            // Posted even when Close threw, so the service still hears that this connection is
            // finished.
            ConnectingHelper.sendConnectionToHandler(handler.obtainMessage(7301), connectionId.get());
        } else {
            Logger.debug();
        }
    }

    /**
     * Marks this instance stopped and passes the current shared id to PushProtocol.Stop; run()
     * sees the flag only before opening or between receive calls.
     */
    public final void stop() {
        Logger.debug(strings[1], strings[19] + connectionId.get());
        stopped = true;
        PushProtocol.Stop(connectionId.get());
    }

    public final boolean isStopped() {
        return stopped;
    }

    @Override
    public final void run() {
        Logger.info(strings[1], strings[7] + Thread.currentThread().getId());
 
        // Every later step, including the receive loop, reads the id through the shared static
        // rather than a local copy, so a reset made elsewhere is visible here.
        connectionId.set(PushProtocol.InitConn());
        new StringBuilder(strings[16]).append(connectionId.get());
        Logger.debug();
        
        // The SIS result may be null; configure is then skipped and openConnection receives null.
        SisInfo sis = ConnectingHelper.sendSis(context);
        
        if (null != sis) {
            sis.configure();
        }
        
        // A stop requested during setup is honoured here, before the connection is opened; later
        // stops are checked only by the receive loop.
        if (stopped) {
            Logger.warn();
            closeConnection();
            return;
        } else {
            if (!ConnectingHelper.openConnection(this, context, connectionId.get(), sis)) {
                closeConnection();
                return;
            }
        }

        // Registration runs only for an unregistered device; if it fails, the connection is closed
        // and run() ends.
        if (!PushPreferences.isRegistered()) {
            if (!ConnectingHelper.register(context, connectionId.get(), registerFlag)) { 
                // When the stored retry interval equals 86400, message 1001 is posted after 100
                // ms, which makes the service handler stop the service and broadcast a
                // disconnected status; any other interval only logs.
                if(86400 == PushPreferences.getRetryInterval()){
                    Logger.verbose();
                    handler.sendEmptyMessageDelayed(1001, 100);
                }else{
                    Logger.verbose();
                }
                closeConnection();
                return;
             }
        }

        // Login result: a negative value closes quietly, a positive value is reported as 7306 with
        // the id before closing, and zero continues to the receive loop.
        int ret = ConnectingHelper.login(context, connectionId.get());
        if (ret < 0) {
            closeConnection();
            return;
        }
        if (ret > 0) {
            long id = connectionId.get();
            new StringBuilder(strings[17]).append(ret);
            Logger.verbose();
            ConnectingHelper.sendConnectionToHandler(handler.obtainMessage(7306), id);
            closeConnection();
            return;
        }

        // The id can be zero here if it was reset during login; then no loop runs and
        // closeConnection is not called.
        if ( 0 != connectionId.get()) {

            // Local snapshot that shadows the static field, used only for the logged-in notice
            // below.
            long connectionId = PushConnection.connectionId.get();

            Logger.verbose(strings[1], strings[13] + connectionId);

            ConnectingHelper.sendConnectionToHandler(handler.obtainMessage(7304), connectionId);

            // One receive buffer is reused for every packet; each packet is copied out to an array
            // of exactly recvlen bytes, so the parser and PayloadHandler see no stale trailing
            // bytes.
            byte[] buffer = new byte[8192];

            int recvlen = 0;

            while ( !stopped ) {

                Logger.debug(strings[1], strings[11]);
                // Returns a positive byte count for a packet, -994, which the loop ignores and
                // retries, or any other value, which ends the loop.
                recvlen = PushProtocol.RecvPush(PushConnection.connectionId.get(), buffer, 86400);
                Logger.debug(strings[1], strings[8] + recvlen + strings[12] + PushConnection.connectionId.get()
                        + strings[4] + cn.jpush.android.GlobalState.status);

                // The id is reset to 0 once the connection has been closed
                if (0 == PushConnection.connectionId.get()) {
                    Logger.warn(strings[1], strings[10]);
                     return;
                }

                if ( recvlen > 0 ) {
                	byte[] result = new byte[recvlen];
                	System.arraycopy(buffer, 0, result, 0, recvlen);
                    Packet msg = PacketParser.parse(result);
                    if (msg == null) {
                        Logger.error();
                    } else {
                        Logger.debug(strings[1], strings[3] + msg.getCommand());
                        Logger.verbose(strings[1], msg.toString());
                        boolean isHandled = false;
                        // This first pass decides whether the packet is consumed here. Command 3,
                        // an ack of type 10 or 2, and a payload whose kind PayloadChecker accepts
                        // count as handled. Everything else is forwarded to the service as 7302
                        // for its worker thread: commands 25 and 10, other ack types, a payload
                        // packet with no payload, and unknown commands.
                        switch (msg.getCommand()) {
                        case 3:
                        {
                            isHandled = true;
                        }
                        break;
                        case 19:
                        {
                            AckPacket ack = (AckPacket) msg;
                            if(ack.getAckType() == 10){
                                isHandled = true;
                            }
                            else if (ack.getAckType() == 2){
                                isHandled = true;
                            }
                        }
                        break;
                        case 100:
                            {
                                PayloadPacket setAlias = (PayloadPacket) msg;
                                Payload setAliasRet = setAlias.getPayload();
                                if (setAliasRet == null) {
                                    Logger.error();
                                } else {
                                    isHandled = PayloadChecker.isHandled(setAliasRet.getKind());
                                }
                            }
                            break;
                        default:
                            break;
                        }

                        if (!isHandled) {
                            ConnectingHelper.sendConnectionToHandler(handler.obtainMessage(7302, msg),
                                    PushConnection.connectionId.get());
                        }

                        // A non-zero response code skips the second pass, so an errored packet is
                        // still forwarded if unhandled but is never processed below.
                        if (msg.responseCode != 0) {
                            Logger.warn(strings[1], strings[6] + msg.responseCode + strings[18] + msg.responseDetail);
                            continue;
                        }

                        // The second pass acts on the packet; for example, an ack of type 2 posts
                        // 7303, while type 10 is only logged.
                        switch (msg.getCommand()) {
                        case 19:
                            long connId = PushConnection.connectionId.get();
                            int ackType = ((AckPacket) msg).getAckType();
                            if (ackType == 2) {
                                Logger.debug();
                                ConnectingHelper.sendConnectionToHandler(handler.obtainMessage(7303), connId);
                            } else if (ackType == 10) {
                                Logger.debug();
                            } else {
                                new StringBuilder(strings[15]).append(ackType);
                                Logger.warn();
                            }
                            break;

                        case 3:
                            MessageHelper.handleMessage(context, handler, PushConnection.connectionId.get(), msg);
                            break;
                            
                        case 25:
                            MessageHelper.handleBinaryMessage(context, handler, PushConnection.connectionId.get(), msg);
                            break;
                            
                        case 100:
                            // The payload handler receives both the parsed packet and its exact
                            // raw bytes.
                            PayloadHandler.handle(context, handler, msg, result);
                            break;

                        case 10:
                            Logger.warn();
                            break;
                            
                        default:
                            new StringBuilder(strings[9]).append(msg.getCommand());
                            Logger.warn();
                            break;
                        }

                    }
                } else {                
                    // -994 is the only non-positive receive result that keeps the loop going; zero
                    // or any other negative value breaks out and leads to closeConnection.
                    if(recvlen == -994){
                        Logger.debug();
                    }else{
                        Logger.debug(strings[1], strings[5] + recvlen);
                        break;
                    }
                }
            }
            if (stopped) {
                Logger.debug(strings[1], strings[14] + PushConnection.connectionId.get());
            }
            // Reached after stop() or a receive failure; a zero id detected inside the loop
            // returns earlier without this call.
            closeConnection();

        } else {
            Logger.warn();
        }

    }

    /**
     * Log text table, filled in by the static block below and read at fixed positions throughout
     * run().
     */
    private static final String[] strings;

    // Decodes the string table, then sets up the shared connection state
    static {
        String[] decoded = new String[20];
        String encoded = "";
        int step = -1;
        int slot = 0;
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int pending;
            if (length == 1) {
                pos = 0;
                pending = 1;
            } else {
                pos = 0;
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int keyIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        // Each character is XORed with one of five key values chosen by its
                        // position modulo 5.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 26;
                                break;
                            case 1:
                                key = 87;
                                break;
                            case 2:
                                key = 96;
                                break;
                            case 3:
                                key = 64;
                                break;
                            default:
                                key = 71;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    pending = 0;
                    continue;
                }
                // Once the whole string is processed, step picks the slot that receives it and
                // then moves to the next slot and step, starting from slot 0 under step -1.
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (step) {
                        case 0:
                            decoded[slot] = value;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            break;
                        case 1:
                            decoded[slot] = value;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            break;
                        case 2:
                            decoded[slot] = value;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            break;
                        case 3:
                            decoded[slot] = value;
                            encoded = "";
                            step = 4;
                            slot = 5;
                            break;
                        case 4:
                            decoded[slot] = value;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            break;
                        case 5:
                            decoded[slot] = value;
                            encoded = "";
                            step = 6;
                            slot = 7;
                            break;
                        case 6:
                            decoded[slot] = value;
                            encoded = "";
                            step = 7;
                            slot = 8;
                            break;
                        case 7:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 9;
                            step = 8;
                            break;
                        case 8:
                            decoded[slot] = value;
                            encoded = "";
                            step = 9;
                            slot = 10;
                            break;
                        case 9:
                            decoded[slot] = value;
                            encoded = "";
                            step = 10;
                            slot = 11;
                            break;
                        case 10:
                            decoded[slot] = value;
                            encoded = "";
                            step = 11;
                            slot = 12;
                            break;
                        case 11:
                            decoded[slot] = value;
                            encoded = "";
                            step = 12;
                            slot = 13;
                            break;
                        case 12:
                            decoded[slot] = value;
                            encoded = "";
                            step = 13;
                            slot = 14;
                            break;
                        case 13:
                            decoded[slot] = value;
                            encoded = "";
                            step = 14;
                            slot = 15;
                            break;
                        case 14:
                            decoded[slot] = value;
                            encoded = "";
                            step = 15;
                            slot = 16;
                            break;
                        case 15:
                            decoded[slot] = value;
                            encoded = "";
                            step = 16;
                            slot = 17;
                            break;
                        case 16:
                            decoded[slot] = value;
                            encoded = "";
                            step = 17;
                            slot = 18;
                            break;
                        case 17:
                            decoded[slot] = value;
                            slot = 19;
                            encoded = "";
                            step = 18;
                            break;
                        case 18:
                            decoded[slot] = value;
                            // Only this final step publishes the table and creates connectionId
                            // and closing, so both are non-null once class initialization
                            // completes.
                            strings = decoded;
                            connectionId = new AtomicLong(0L);
                            closing = new AtomicBoolean(false);
                            break outer;
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            step = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                pending = 1;
            }
        }
    }

}
