package com.brarirex.utilities.string;

/**
 * Classe auxiliar de String, responsável por disponibilizar alguns métodos para tratar esse tipo de dado.
 */
public class StringUtils {

    /**
     * Completa a cadeia de caracteres original  até alcançar o tamanho desejado.
     * @param cadeiaDeCaracteresOriginal Texto original.
     * @param tamanhoDesejado Tamanho que a nova String necessita ter.
     * @return Retorna a String original completada em zeros até chegar no tamanho desejado.
     */
    public static String completarComZeros(String cadeiaDeCaracteresOriginal, int tamanhoDesejado) {
        // The text is parsed as an int and left-padded with zeros, e.g. ("42", 5) gives "00042".
        // Longer values are not cut, and non-numeric text throws NumberFormatException.
        return String.format("%0" + Integer.toString(tamanhoDesejado) + "d", Integer.parseInt(cadeiaDeCaracteresOriginal));
    }
}
