/*
 * Generates random arithmetic exercises for practice and prints them in tab-separated rows, with
 * the answer left blank after an equals sign. main runs the add/subtract set: 50 exercises adding
 * or subtracting a one-digit number, a line break, then 50 with both numbers up to 99.
 * yunsuan_hunhe_simple builds mixed exercises from all four operators. Every generator draws
 * operands from Random and picks symbols from the shared table. Each one orders operands so that
 * no result goes below zero.
 */
package hyl.xsdk.java_run;

import hyl.xsdk.sdk.api.android.utils.L;

import java.util.Random;

//写的一个验算小程序
public class XJava_yunsuanshi {
    /**
     * The random operator index is used directly on this table, following the branches in
     * yunsuan_hunhe_simple: 0 add, 1 subtract, 2 multiply, 3 divide. The add/subtract methods draw
     * only 0 or 1.
     */
    private static String[] yunsuanFuhao = {"\u2795", "\u2796", "\u2716\ufe0f", "\u2797"};
    /**
     * Suffix appended to every exercise, with a leading space so it stands apart from the last
     * number.
     */
    private static String dengyu=" ＝";
    public static void main(String[] arg) {
        L.isBaseJavaRun = true;
        yunsuan_jiajian_simple(50);
    }

    //混合运算法 简单的
    public static void yunsuan_hunhe_simple(int size) {

        Random random = new Random();
        for (int i = 1; i <= size; i++) {

            int fuhao = random.nextInt(4);//产生 0-3 的符号索引
            String yunsuanshi;
                // The larger number goes first, but the quotient need not be whole, e.g. 17 and 5
                // gives "17 / 5 ＝". Equal values take the else branch with the same text.
                if (fuhao == 3) {
                    // [1-99]/[2-9]，大数在前
                    int num1 = random.nextInt(99) + 1;
                    int num2 = random.nextInt(8) + 2;//[2-9]

                    if (num1 > num2) {
                        yunsuanshi = String.valueOf(num1) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num2) + dengyu;
                    } else {
                        yunsuanshi = String.valueOf(num2) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num1) + dengyu;
                    }

                } else if (fuhao == 2) {
                    //[1-9]*[1-9]  再加或减 [1-99]
                    int num1 = random.nextInt(9) + 1;
                    int num2 = random.nextInt(9) + 1;
                    int num3 = random.nextInt(99)+1;//[1-99]
                    // fuhao2 indexes the same table, so 0 adds and 1 subtracts.
                    int fuhao2 = random.nextInt(2);//产生 0-1 的符号索引

                    if(fuhao2==1){

                        // When subtracting, the larger side goes first: 3, 4, 50 gives "50 - 3 x
                        // 4" = 38, while 9, 9, 20 gives "9 x 9 - 20" = 61. A tie gives 0.
                        if(num3>num1*num2){
                            yunsuanshi = String.valueOf(num3)+" "+ yunsuanFuhao[fuhao2] + " " + String.valueOf(num1) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num2) + dengyu;
                        }else{
                            yunsuanshi =  String.valueOf(num1) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num2) + " " + yunsuanFuhao[fuhao2] + " " + String.valueOf(num3) + dengyu;
                        }

                    }else{
                        yunsuanshi = String.valueOf(num1) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num2) + " " + yunsuanFuhao[fuhao2] + " " + String.valueOf(num3) + dengyu;

                    }
                } else if (fuhao == 1) {
                    //[1-99]-[1-99]  再加或减 [1-99]
                    int num1 = random.nextInt(99) + 1;
                    int num2 = random.nextInt(99) + 1;
                    int num3 = random.nextInt(99)+1;//[1-99]
                    int fuhao2 = random.nextInt(2);//产生 0-1 的符号索引
                    if(fuhao2==1){

                        // If num1 - num2 leaves at least num3, the exercise reads left to right:
                        // 60, 20, 10 gives "60 - 20 - 10" = 30. Otherwise the difference is
                        // bracketed and subtracted from num3: 30, 25, 10 gives "10 - (30 - 25)" =
                        // 5.
                        if(num1-num2>=num3){
                            yunsuanshi = String.valueOf(num1) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num2) + " " + yunsuanFuhao[fuhao2] + " " + String.valueOf(num3) + dengyu;
                        }else{
                            yunsuanshi = String.valueOf(num3)+" "+ yunsuanFuhao[fuhao2] + " (" + String.valueOf(num1) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num2)+")" + dengyu;
                        }

                    }else{
                        // Keeps the result from going negative: otherwise the larger of the first two goes
                        // first, e.g. 10, 50, 20 gives "50 − 10 + 20" = 60.
                        if(num1-num2+num3>=0){
                            yunsuanshi = String.valueOf(num1) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num2) + " " + yunsuanFuhao[fuhao2] + " " + String.valueOf(num3) + dengyu;
                        }else{
                            yunsuanshi = String.valueOf(num2) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num1) + " " + yunsuanFuhao[fuhao2] + " " + String.valueOf(num3) + dengyu;
                        }

                    }
                } else {
                    int num1 = random.nextInt(99) + 1;
                    int num2 = random.nextInt(99) + 1;

                    int num3 = random.nextInt(99)+1;//[1-99]
                    int fuhao2 = random.nextInt(2);//产生 0-1 的符号索引
                    if(fuhao2==1){
                        // A sum smaller than num3 is bracketed and subtracted from it, e.g. 20,
                        // 30, 70 gives "70 - (20 + 30)" = 20.
                        if(num1+num2>=num3){
                            yunsuanshi = String.valueOf(num1) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num2) + " " + yunsuanFuhao[fuhao2] + " " + String.valueOf(num3) + dengyu;
                        }else{
                            yunsuanshi = String.valueOf(num3)+" "+ yunsuanFuhao[fuhao2] + " (" + String.valueOf(num1) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num2)+")" + dengyu;
                        }
                    }else{
                        yunsuanshi = String.valueOf(num1) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num2) + " " + yunsuanFuhao[fuhao2] + " " + String.valueOf(num3) + dengyu;
                    }

                }


            // i starts at 1, so the i != 0 test always holds. Every third exercise and the last
            // one end their row, e.g. size 7 breaks after 3, 6 and 7. The rest are followed by two
            // tabs.
            if ((i != 0 && i % 3 == 0)||i==size) {
                L.println(yunsuanshi);
            } else {
                L.print(yunsuanshi + "\t\t");
            }
        }

    }

    //加减法运算 两种
    public static void yunsuan_jiajian_simple(int size){
        //俩个数 ，第一个两位数 加减去 一位数
        yunSuan_jia_jian_2_1(size);
        // Separates the two sets; the first set has already ended its last row with println.
        L.print("\n");
        //俩个数 ，俩个都两位数
        yunSuan_jia_jian_2_2(size);

    }
    //俩个数 ，第一个两位数 加减去 一位数
    private static void yunSuan_jia_jian_2_1(int size) {
        Random random = new Random();
        for (int i = 1; i <= size; i++) {
            String yunsuanshi;
            // num1 is 1 to 99 and num2 is 1 to 9.
            int num1 = random.nextInt(99) + 1;
            int num2 = random.nextInt(9) + 1;
            int fuhao = random.nextInt(2);
            // The larger number goes first so the difference is never negative. Equal values such
            // as 7 and 7 take the else branch and give 0.
            if(fuhao==1){

                if(num1>num2){
                    yunsuanshi =String.valueOf(num1) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num2) + dengyu;
                }else{
                    yunsuanshi =String.valueOf(num2) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num1) + dengyu;
                }
            }else{
                yunsuanshi = String.valueOf(num1) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num2) + dengyu;
            }
            // Five exercises per row, with the last exercise always closing its row.
            if ((i != 0 && i % 5 == 0)||i==size) {
                L.println(yunsuanshi);
            } else {
                L.print(yunsuanshi+"\t\t");
            }
        }

    }

    //俩个数 ，俩个都两位数
    private static void yunSuan_jia_jian_2_2(int size) {
        Random random = new Random();
        for (int i = 1; i <= size; i++) {
            String yunsuanshi;
            // Both numbers are drawn from 1 to 99.
            int num1 = random.nextInt(99) + 1;
            int num2 = random.nextInt(99) + 1;
            int fuhao = random.nextInt(2);
            // The same larger-first ordering as in yunSuan_jia_jian_2_1 keeps subtraction results
            // at zero or above.
            if(fuhao==1){

                if(num1>num2){
                    yunsuanshi =String.valueOf(num1) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num2) + dengyu;
                }else{
                    yunsuanshi =String.valueOf(num2) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num1) + dengyu;
                }
            }else{
                yunsuanshi = String.valueOf(num1) + " " + yunsuanFuhao[fuhao] + " " + String.valueOf(num2) + dengyu;
            }
            if ((i != 0 && i % 5 == 0)||i==size) {
                L.println(yunsuanshi);
            } else {
                L.print(yunsuanshi+"\t\t");
            }
        }
    }
}
