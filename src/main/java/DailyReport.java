/**
 * Running count, sum, min and max; min and max mean nothing until count is above zero, so the
 * getters throw.
 */
public class DailyReport {
   //データの合計を保存する
   private double sumdata = 0;
   //データ件数を保存する
   private int count = 0;
   //データの最小値を保存する
   private double min = 0;
   //データの最大値を保存する
   private double max = 0;
   /* 1. addValue
	機能 : 値が加えれれるたびに計算を行い、最大・最小・合計・件数を保存する。

	セットされたデータが最初の時
	保存した最大・最小を更新する時
   */
   public int addValue(double value){

     //最初のデータだったならば、これを最大・最小とする。
     if(this.count==0) {   this.max = this.min = value;   }

     //セットされたデータが、現在の最大を越えたら更新
     if(value>this.max) {   this.max = value;   }

     //セットされたデータが、現在の最小を下回ったら更新
     if(value<this.min) {   this.min=value;   }

	  //データ件数を一つカウントする。
	  this.count++;

	  //まとめてデータを操作するための変数を更新する。
	  this.sumdata+=value;
	  return this.count;
   }

   /* 2. getMax
	機能 : 最大を返す。

	データ件数が０の場合、例外が発生。
   */
   public double getMax() throws Exception{
	if(this.count==0) {	throw new	Exception();}
	return this.max;
   }

   /* 3. getMin
	機能 : 最小を返す。

	データ件数が０の場合、例外が発生。
   */
   public double getMin() throws Exception{
	if(this.count==0) {	throw new	Exception();}
	return this.min;
   }

   /* 4. getAverage
	機能 : 平均を返す。

	データ件数が０の場合、例外が発生。
   */
   public double getAverage() throws Exception{
	if(this.count==0) {	throw new	Exception();}
	// Values 2, 4 and 9 give 15 / 3 = 5.
	return this.sumdata/this.count;
   }

   //件数を取得する
   public int getCount() { return this.count; }

   //クリアする
   public void clear() {
	this.count = 0;
	this.sumdata = 0;
	// Zero here is harmless: with count at 0, the next addValue overwrites both.
	this.max = 0;
	this.min = 0;

   }
}
