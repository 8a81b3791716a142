//閾値を超えた度合いによってメールの送信先を変える時に使う
public class Alert {
    /**
     * Free-form recipient string; nothing in this class reads or checks it.
     */
    String name;		//アラート用メールの送信先、自由に設定できる
    public enum ThreadValue{UNDER,OVER};	//閾値より下か上かを選択する
    /**
     * Zero until a crossing time is stored.
     */
    long firsttime=0;			//閾値を初めて越えた時刻
    boolean send=false;			//メールを送信したかどうか
    double value;				//閾値
    int minute;					//閾値を越えて何分後にメールを送信するか
    /**
     * Picks whether values below or above value count as crossing.
     */
    ThreadValue thread;
    /**
     * コンストラクタ
     * @param _name	アラート用メールの送信先
     * @param _value 閾値
     * @param _minute 閾値を越えてからメールを送信するまでの時間
     * @param _thread 閾値より上か下か
     */
    public Alert(String _name,double _value,int _minute,ThreadValue _thread) {
        name = _name;
        value=_value;
        minute=_minute;
        thread= _thread;
    }
}
