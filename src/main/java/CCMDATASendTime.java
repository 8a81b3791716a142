/*
 * Builds UECS XML messages for one sensor. The fixed header, made from the room, region, order,
 * priority and type fields inherited from CCMDATA, is cached in a StringBuffer. Each getStirngCCM
 * call appends the current value and this host's IP to that header. Every setter that changes a
 * header field calls setSendBuffer to rebuild the cached prefix, so the buffer keeps matching the
 * attributes. init must run before any setter because setSendBuffer writes into sendBuffer, so
 * both constructors end by calling it.
 */
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import uecs1_00_E10_03.CCMDATA;

/**
 * UECS規約に基づいたUECSデータを送信するクラス。 CCMDATAクラスとの違いは、
 * 送信元のIPアドレスをUECSデータに加えて送信する点である。
 *
 */
public class CCMDATASendTime extends CCMDATA {
    /**
     * データのフォーマットを扱うクラス
     */
    public DecimalFormat df;
    /**
     * 現在時刻を扱うクラス
     */
    public Calendar cal = GregorianCalendar.getInstance();
    /**
     * データを送信するアドレス。 ここに設定されているアドレスに向かってUECSデータを送信する。
     * 参考として、マルチキャストアドレスは224.0.0.1、ブロードキャストアドレスは255.255.255.255となっている。
     */
    public InetAddress address;
    /**
     * このプログラムのバージョン表記
     */
    public String ver = "1.00-E10";
    /**
     * 設定したPCのIPアドレスを格納する
     */
    public String ip;
    /**
     * Label used when this data is scheduled by a timer. It is not part of the XML header, so
     * setName does not rebuild the buffer.
     */
    private String name;

    /**
     * CCMDATA内部の変数を元に、UECSデータの<DATA>より前の部分を
     * あらかじめStringBufferに保持していく。 いちいち""で文字列を作り、さらに+で連結する作業を軽減させて、
     * UECSデータを完成させるさいの負荷を軽減させている
     */
    private StringBuffer sendBuffer;
    private String footer = "</DATA></UECS>";
    /**
     * Length of the cached header. Everything after this index is the per-call value and the
     * closing tags.
     */
    private int sendBufferBaseLength;

    /**
     * 初期化
     */
    private void init() {
        df = new DecimalFormat();
        // Replaces the locale's default pattern, so values print without grouping and with at most
        // three decimals: 1234.56789 becomes "1234.568" and 20.0 becomes "20".
        df.applyLocalizedPattern("#.###");

        try {
            // Defaults to the limited broadcast address. If the lookup fails, address stays null
            // and only the stack trace is printed.
            address = InetAddress.getByName("255.255.255.255");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        sendBuffer = new StringBuffer(256);
        setSendBuffer();
    }

    /**
     * コンストラクタ、何も設定しないで生成する
     */
    public CCMDATASendTime() {
        try {
            ip = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            // Falls back to loopback when the local host cannot be resolved, so ip is always set
            // before init builds anything.
            ip = "127.0.0.1";
        }
        init();
    }

    /**
     * コンストラクタ
     *
     * @param room
     *            部屋番号
     * @param region
     *            地域番号
     * @param order
     *            機器識別番号
     * @param priority
     *            優先順位
     * @param type
     *            センサ種別
     * @param name
     *            送信時のデータの名前
     */
    public CCMDATASendTime(int room, int region, int order, int priority,
                           String type, String name) {
        // The superclass constructor runs first, so room, region, order, priority and type are
        // already in place when init builds the header.
        super(room, region, order, priority, type);
        this.name = name;
        try {
            ip = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            ip = "127.0.0.1";
        }
        init();
    }

    /**
     * 設定を行う値をすべて渡して、それらを一列に設定する。
     *
     * @param room
     * @param region
     * @param order
     * @param priority
     * @param type
     */
    public void setAttribute(int room, int region, int order, int priority,
                             String type) {
        this.room = room;
        this.region = region;
        this.order = order;
        this.priority = priority;
        this.type = type;
        setSendBuffer();
    }

    /**
     * 設定を行う値をすべて文字列で渡して、それらを一列に設定する。
     * 変換に失敗した場合は元の値に戻す。
     *
     * @param room
     * @param region
     * @param order
     * @param priority
     * @param type
     * @return true==エラーなし。 false==エラーあり
     */
    public boolean setAttribute(String room, String region, String order,
                                String priority, String type) {
        int _room = this.room;
        int _region = this.region;
        int _order = this.order;
        int _priority = this.priority;
        boolean isSuccess = true;
        // The four numbers are parsed in order. If a later one fails, the earlier fields have
        // already changed, which is why the catch restores all four. type is assigned and the
        // header rebuilt only after every parse succeeds, so on failure both keep their previous
        // values. Example: ("3","x","1","1","T") sets room to 3, fails on "x", restores room and
        // returns false.
        try {
            this.room = Integer.parseInt(room);
            this.region = Integer.parseInt(region);
            this.order = Integer.parseInt(order);
            this.priority = Integer.parseInt(priority);
            this.type = type;
            setSendBuffer();
        } catch (Exception e) {
            this.room = _room;
            this.order = _order;
            this.priority = _priority;
            this.region = _region;
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * 部屋番号を設定する。
     *
     * @param _room
     */
    public void setRoom(int _room) {
        room = _room;
        setSendBuffer();
    }

    /**
     * 地域番号を設定する。
     *
     * @param _region
     */
    public void setRegion(int _region) {
        region = _region;
        setSendBuffer();
    }

    /**
     * 機器識別番号をセットする。
     *
     * @param _order
     */
    public void setOrder(int _order) {
        order = _order;
        setSendBuffer();
    }

    /**
     * 優先順位をセットする
     *
     * @param _priority
     */
    public void setPriority(int _priority) {
        priority = _priority;
        setSendBuffer();
    }

    /**
     * センサ種別をセットする。 センサ種別は文字列で指定。
     *
     * @param _type
     */
    public void setType(String _type) {
        type = _type;
        setSendBuffer();
    }

    /**
     * UECSデータを構築する。 構築の流れ1:StringBuffer内の不要部分を消す 2:値を挿入する
     * 3:</DATA>とIPアドレスを付け加えてUECSデータを閉じる
     *
     * @return 送信用に作成されたUECSデータを返す
     */
    public String getStirngCCM() {
        // Cuts the buffer back to the cached header, dropping the value and tags from the previous
        // call, so repeated calls never pile up text.
        sendBuffer.delete(sendBufferBaseLength, sendBuffer.length());
        sendBuffer.append(df.format(value));
        sendBuffer.append("</DATA>" + "<IP>" + ip + "</IP></UECS>");
        return sendBuffer.toString();
    }

    /**
     * 送信用StringBufferを構築する
     *
     */
    private void setSendBuffer() {
        // Clears the whole buffer, including any value appended earlier, before writing the new
        // header.
        sendBuffer.delete(0, sendBuffer.length());
        sendBuffer.append("<?xml version=\"1.0\"?>" + "<UECS ver=\"" + ver + "\">"
                + "<DATA type=\"" + type + "\" room=\""
                + Integer.toString(room) + "\" region=\""
                + Integer.toString(region) + "\" order=\""
                + Integer.toString(order) + "\" priority=\""
                + Integer.toString(priority) + "\">");
        // Recorded after the header is written. getStirngCCM relies on it to know where the value
        // starts.
        sendBufferBaseLength = sendBuffer.length();
    }

    /**
     * タイマー設定時に設定するタイマー名を設定する。
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * タイマー設定時に設定するタイマー名を取得する
     *
     * @return
     */
    public String getName() {
        return name;
    }

}
