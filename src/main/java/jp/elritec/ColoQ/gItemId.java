/*
 * Static table of purchasable item numbers, their string ids, purchase flags, and the id of a
 * pending purchase.
 */
package jp.elritec.ColoQ;

class gItemId {
// Googleに登録する時のIDと対応させる（とは言え内部的にしか使用しないので無理に合わせる必要性はない）
	
	// 同じ番号で二重割り当て注意
	public static int Id_Arabian_Free = 0;

	public static int Id_Ice_1st = 1;
	public static int Id_Arabian_1st = 2;
	public static int Id_Wonder_1st = 3;
	public static int Id_Steam_1st = 4;
	
	
	
	public static String IDName_Ice_1st	= new String("id_iceland_01");
	public static String IDName_Arabian_1st = new String("id_arabian_01");

	// 購入済みフラグ
	public static int Buy_Ice_1st	 = 0;
	public static int Buy_Arabian_1st = 0;
	
	// 購入状態確認用
	public static String Buy_ItemId = null;
	 
	
}
