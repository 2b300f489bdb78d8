/*
 * Static helpers that trim leading columns from byte grids and add columns after them or blank
 * rows before them. They also turn int or byte grids into EFTiledLayer objects one cell at a time,
 * sort an int array while reporting where each sorted value came from, and shift a coordinate by
 * half the gap between the default and current screen size read from ResolutionHandler. Grids are
 * indexed [row][column], and widths come from row 0, so each helper expects a non-empty
 * rectangular grid.
 */
package com.rennolix.platform.util;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.game.EFTiledLayer;

public class Utils {
    public static byte[][] concatArrays(byte[][] prevArray, byte[][] nextArray, int startColumnPrevArr) {

        System.out.println("nextArray.length = " + nextArray.length);
        System.out.println("prevArray[0].length - startColumnPrevArr + nextArray[0].length = " +
                (prevArray[0].length - startColumnPrevArr + nextArray[0].length));

        // Width is the kept tail of prevArray plus all of nextArray: prev 3 wide, start 1 and next
        // 4 wide give 2 + 4 = 6 columns. The row count follows nextArray.
        byte[][] newArr = new byte[nextArray.length][prevArray[0].length - startColumnPrevArr + nextArray[0].length];


        //заполняем новый массив значениями из старого массива
        for (int i = 0; i < prevArray.length; i++) {
            int currColl = 0;
            for (int j = startColumnPrevArr; j < prevArray[0].length; j++) {
                newArr[i][currColl] = prevArray[i][j];
                currColl++;
            }
        }


        int col = newArr[0].length;
        //заполняем последние ячейки нового массива значениямим из второго массива
        for (int i = 0; i < nextArray.length; i++) {
            // Columns from nextArray begin right after the copied tail, which is column 2 in the
            // example above.
            int currColl = (prevArray[0].length - startColumnPrevArr);
            int j = 0; //используется для текущего элемента из второго массива

            while (j < nextArray[0].length && currColl <= col - 1) {
                newArr[i][currColl] = nextArray[i][j];
                currColl++;
                j++;
            }
        }
        return newArr;
    }

    public static byte[][] verticalConcatArrays(int offsetRowCnt, byte[][] map) {
        // Rows 0 to offsetRowCnt-1 stay at byte 0, so with an offset of 2 and a 3-row map the map
        // lands in rows 2 to 4.
        byte[][] newArr = new byte[offsetRowCnt + map.length][map[0].length];

        for (int i = 0; i < map.length; i++) {
            System.out.println("i = " + i);
            for (int j = 0; j < map[i].length; j++) {
                newArr[i + offsetRowCnt][j] = map[i][j];
            }
        }
        return newArr;
    }


    public static byte[][] concatArrays(byte[][] prevArray, int startColumnPrevArr) {

        // Only drops the first startColumnPrevArr columns: start 2 on a 5-wide grid keeps columns
        // 2 to 4 as columns 0 to 2.
        byte[][] newArr = new byte[prevArray.length][prevArray[0].length - startColumnPrevArr];


        //заполняем новый массив значениями из старого массива
        for (int i = 0; i < prevArray.length; i++) {
            int currColl = 0;
            for (int j = startColumnPrevArr; j < prevArray[0].length; j++) {
                newArr[i][currColl] = prevArray[i][j];
                currColl++;
            }
        }
        return newArr;
    }

    public static byte[][] concatArrays(byte[][] prevArray, byte[][] nextArray, int startColumnPrevArr, int cntColumn) {
        // Here the width is set by cntColumn and is not derived from the inputs.
        byte[][] newArr = new byte[nextArray.length][cntColumn];


        //заполняем новый массив значениями из старого массива
        for (int i = 0; i < prevArray.length; i++) {
            int currColl = 0;
            for (int j = startColumnPrevArr; j < prevArray[0].length; j++) {
                newArr[i][currColl] = prevArray[i][j];
                currColl++;
            }
        }

        //заполняем последние ячейки нового массива значениямим из второго массива
        for (int i = 0; i < nextArray.length; i++) {
            int currColl = (prevArray[0].length - startColumnPrevArr);
            System.out.println("startColumnPrevArr = " + startColumnPrevArr);
            System.out.println("currColl = " + currColl);
            System.out.println("newArr[i].length = " + newArr[i].length);
            // сколько ячеек осталось заполнить до cntColumn
            int currCntColumn = cntColumn - currColl;
            int j = 0;
            while (j < currCntColumn) {
                newArr[i][currColl] = nextArray[i][j];
                currColl++;
                j++;
            }
        }
        return newArr;
    }

    public static EFTiledLayer initEFTiledLayer(int[][] arrMap, String pathImg, int tileWidth, int tileHeight) {
        // The constructor receives the column count of arrMap first, then its row count.
        EFTiledLayer tlNew = new EFTiledLayer(arrMap[0].length, arrMap.length, pathImg, tileWidth, tileHeight);

        for (int i = 0; i < arrMap[0].length; i++) {
            for (int j = 0; j < arrMap.length; j++) {
                // arrMap is [row][column], so the outer loop walks columns and setCell receives
                // the column before the row.
                tlNew.setCell(i, j, arrMap[j][i]);
            }
        }
        return tlNew;
    }


    public static EFTiledLayer initEFTiledLayer(byte[][] arrMap, String pathImg, int tileWidth, int tileHeight) {
        EFTiledLayer tlNew = new EFTiledLayer(arrMap[0].length, arrMap.length, pathImg, tileWidth, tileHeight);


        for (int row = 0; row < arrMap.length; row++) {
            for (int col = 0; col < arrMap[0].length; col++) {
                tlNew.setCell(col, row, arrMap[row][col]);

            }
        }
        return tlNew;
    }

    /**
     * Сортирует массив пузырьком и возвращает исходные индексы элементов в отсортированном порядке
     */
    public static int[] bubleSort(int a[]) {
        // Sorting happens in place, so the caller's array comes back in ascending order, and
        // oldArr keeps the original order for the index lookup.
        int cnt = a.length;
        int oldArr[] = new int[cnt];


        int arr[] = new int[cnt];
//copy

        for (int l = 0; l < cnt; l++) {
            oldArr[l] = a[l];
        }


        // сортировка пузырьком
        for (int i = 0; i < cnt; i++)
            for (int j = cnt - 1; j > i; j--)
                if (a[j - 1] > a[j]) {
                    int x = a[j - 1];
                    a[j - 1] = a[j];
                    a[j] = x;
                }

        //Определяем какой это был элемент массива
        for (int i = 0; i < cnt; i++) {
            for (int j = 0; j < cnt; j++) {
                // Each sorted value maps to the first unused original index that holds it: for
                // {30, 10, 20} the result is {1, 2, 0}, and equal values keep their original index
                // order.
                if (oldArr[j] == a[i]) {
                    arr[i] = j;
                    // помечаем элемент как уже найденный
                    oldArr[j] = -50;
                    break;
                }
            }
        }
        return arr;
    }


    /**
     * Подготавливате координаты для скалировки
     * @param value - значение, которое нужно скалировать
     * @param axis - координат (x или y)
     * @return Возвращяет новоый координату от оригинальной
     */
    public static int getNewCoord(int value, String axis) {

        if ("x".equals(axis)) {
            // Shifts by half the gap between default and current width: default 240 and current
            // 320 give (240 - 320) / 2 = -40, so 10 becomes 50. Integer division truncates toward
            // zero.
            return value - (ResolutionHandler.getInstance().getDefaultWidth() - ResolutionHandler.getInstance().getCurrentWidth()) / 2;
        } else if ("y".equals(axis)) {
            return value - (ResolutionHandler.getInstance().getDefaultHeight() - ResolutionHandler.getInstance().getCurrentHeight()) / 2;
        } else {
            System.out.println("ERROR: Вы не правильно ввели параметр AXIS, введите 'x' или 'y'");
            // Any axis other than exactly "x" or "y", null included, prints the message and yields
            // 0.
            return 0;
        }

    }
}
